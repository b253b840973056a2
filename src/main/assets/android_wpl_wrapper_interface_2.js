// Android wrapper script, interface version 2. The injector sets
// window.wplWrapperScriptVersionSuffix ('-cdn' or '') before this runs.
(function () {
    if (typeof WPLWrapper !== 'undefined' && WPLWrapper.showInterfaceVersion) {
        WPLWrapper.showInterfaceVersion('2' + (window.wplWrapperScriptVersionSuffix || ''));
    }
})();
