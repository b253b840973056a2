/*
 * Exposes ApplicationModule.provideRetrofitBuilder as a Factory. get takes the OkHttpClient from
 * its provider and hands it to the module, which returns a builder configured with that client,
 * Moshi conversion and RxJava 2 call adaptation.
 */
package com.bralevo.wpl.wplwrapper.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApplicationModule_ProvideRetrofitBuilderFactory
    implements Factory<Retrofit.Builder> {
  private final ApplicationModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApplicationModule_ProvideRetrofitBuilderFactory(
      ApplicationModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Each direct call creates a new builder; the DoubleCheck wrapper in the component is what
    // makes one builder shared.
    return Preconditions.checkNotNull(
            module.provideRetrofitBuilder(okHttpClientProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(
      ApplicationModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new ApplicationModule_ProvideRetrofitBuilderFactory(module, okHttpClientProvider);
  }
}
