/*
 * Implements ApplicationComponent by wiring each ApplicationModule provider into a chain of
 * factories and handing the resulting providers to per-class member injectors. Construction goes
 * through Builder, which requires the module; the constructor then runs initialize once. After
 * that, each inject method only delegates to its stored injector. Every module-backed provider is
 * wrapped in DoubleCheck, so each singleton object is created on first request and reused after.
 */
package com.bralevo.wpl.wplwrapper.di;

import android.content.res.Resources;

import com.bralevo.wpl.wplwrapper.MainActivity;
import com.bralevo.wpl.wplwrapper.MainActivity_MembersInjector;
import com.bralevo.wpl.refactoring.presentation.WrapperApplication;
import com.bralevo.wpl.wplwrapper.WrapperApplication_MembersInjector;
import com.bralevo.wpl.wplwrapper.push.Push;
import com.bralevo.wpl.wplwrapper.push.PushImpl;
import com.bralevo.wpl.wplwrapper.push.PushImpl_MembersInjector;
import com.bralevo.wpl.wplwrapper.push.PushService;
import com.bralevo.wpl.wplwrapper.push.PushService_MembersInjector;
import com.bralevo.wpl.wplwrapper.push.ezpush.EzPush;
import com.bralevo.wpl.wplwrapper.push.ezpush.rest.EzPushRestApi;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private MembersInjector<PushImpl> pushImplMembersInjector;

  private Provider<Resources> provideResourcesProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit.Builder> provideRetrofitBuilderProvider;

  private Provider<EzPushRestApi> provideEzPushRestApiProvider;

  private Provider<EzPush> provideEzPushProvider;

  private MembersInjector<PushService> pushServiceMembersInjector;

  private Provider<Push> providePushProvider;

  private MembersInjector<WrapperApplication> wrapperApplicationMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private DaggerApplicationComponent(Builder builder) {

    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: every provider must be assigned before it is passed to a factory that depends
   * on it, or that factory would capture null. For EzPush the chain runs OkHttpClient, then the
   * Retrofit builder, then the REST API (with resources), then EzPush.
   */
  private void initialize(final Builder builder) {
    this.providePushProvider =
        DoubleCheck.provider(ApplicationModule_ProvidePushFactory.create(builder.applicationModule));
    // WrapperApplication, PushService and MainActivity all receive this same shared Push provider.
    this.wrapperApplicationMembersInjector =
        WrapperApplication_MembersInjector.create(providePushProvider);
    this.provideResourcesProvider =
        DoubleCheck.provider(ApplicationModule_ProvideResourcesFactory.create(builder.applicationModule));
    this.provideOkHttpClientProvider =
        DoubleCheck.provider(ApplicationModule_ProvideOkHttpClientFactory.create(builder.applicationModule));
    this.provideRetrofitBuilderProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideRetrofitBuilderFactory.create(
                builder.applicationModule, provideOkHttpClientProvider));
    this.provideEzPushRestApiProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEzPushRestApiFactory.create(
                builder.applicationModule, provideResourcesProvider, provideRetrofitBuilderProvider));
    this.provideEzPushProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideEzPushFactory.create(
                builder.applicationModule, provideResourcesProvider, provideEzPushRestApiProvider));
    // PushImpl is the only class here whose injector receives the EzPush provider.
    this.pushImplMembersInjector = PushImpl_MembersInjector.create(provideEzPushProvider);
    this.pushServiceMembersInjector = PushService_MembersInjector.create(providePushProvider);
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(providePushProvider);
  }

  @Override
  public void inject(WrapperApplication object) {
    wrapperApplicationMembersInjector.injectMembers(object);
  }

  @Override
  public void inject(PushImpl object) {
    pushImplMembersInjector.injectMembers(object);
  }

  @Override
  public void inject(PushService object) {
    pushServiceMembersInjector.injectMembers(object);
  }

  @Override
  public void inject(MainActivity object) {
    mainActivityMembersInjector.injectMembers(object);
  }

  /**
   * Collects the one required module; applicationModule may be called more than once, and the last
   * value wins.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    /**
     * Fails fast with IllegalStateException naming ApplicationModule when the module was never
     * set, since every provider needs it.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected here with NullPointerException rather than surfacing later in
      // build.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
