/*
 * Declares the singleton-scoped object graph built from ApplicationModule. Its inject methods are
 * how the application, the two push classes and the main activity receive their dependencies.
 */
package com.bralevo.wpl.wplwrapper.di;

import com.bralevo.wpl.wplwrapper.MainActivity;
import com.bralevo.wpl.refactoring.presentation.WrapperApplication;
import com.bralevo.wpl.wplwrapper.push.PushImpl;
import com.bralevo.wpl.wplwrapper.push.PushService;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {
  void inject(WrapperApplication object);

  void inject(PushImpl object);

  void inject(PushService object);

  void inject(MainActivity object);
}
