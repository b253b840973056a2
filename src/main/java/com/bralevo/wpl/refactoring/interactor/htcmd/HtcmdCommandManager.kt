/*
 * Dispatches each Htcmd to the handler registered for its action.
 */
package com.bralevo.wpl.refactoring.interactor.htcmd

class HtcmdCommandManager {

    private val commandHandlers = mutableMapOf<String, (Htcmd) -> Unit>()

    fun registerCommandHandler(commandName: String, commandHandler: (Htcmd) -> Unit) {
        // Registering the same name again replaces the earlier handler.
        commandHandlers[commandName] = commandHandler
    }

    fun unregisterCommandHandler(commandName: String) {
        commandHandlers.remove(commandName)
    }

    fun handleCommand(command: Htcmd) {
        // Commands whose action has no registered handler are ignored.
        commandHandlers[command.action]?.invoke(command)
    }
}
