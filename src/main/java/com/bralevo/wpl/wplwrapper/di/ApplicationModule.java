/*
 * Supplies the app-wide objects for the dependency graph from one Context passed in at
 * construction. These are the resources, an HTTP client, a Retrofit builder built on that client,
 * and the REST API and push client built from those, plus the Push implementation. The
 * ezpush_enabled bool resource gates both push-related providers, which return null when it is
 * false.
 */
package com.bralevo.wpl.wplwrapper.di;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bralevo.wpl.wplwrapper.R;
import com.bralevo.wpl.wplwrapper.push.Push;
import com.bralevo.wpl.wplwrapper.push.PushImpl;
import com.bralevo.wpl.wplwrapper.push.ezpush.EzPush;
import com.bralevo.wpl.wplwrapper.push.ezpush.rest.EzPushRest;
import com.bralevo.wpl.wplwrapper.push.ezpush.rest.EzPushRestApi;

import dagger.Provides;

import io.reactivex.schedulers.Schedulers;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

@dagger.Module
public final class ApplicationModule {

  /**
   * Held for the module's lifetime; used to read resources and passed on to EzPushRest.
   */
  private final Context context;

  public ApplicationModule(@NonNull Context context) {
    this.context = context;
  }

  @Provides
  @Singleton
  public Resources provideResources() {
    return context.getResources();
  }

  @Provides
  @Singleton
  public OkHttpClient provideOkHttpClient() {
    return new OkHttpClient.Builder().build();
  }

  @Provides
  @Singleton
  public Retrofit.Builder provideRetrofitBuilder(@NonNull OkHttpClient okHttpClient) {
    // The call adapter subscribes calls on the IO scheduler, so callers need not pick a thread for
    // network work.
    return new Retrofit.Builder().client(okHttpClient)
        .addConverterFactory(MoshiConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));
  }

  @Provides
  @Singleton
  public EzPushRestApi provideEzPushRestApi(@NonNull Resources resources,
      @NonNull Retrofit.Builder retrofitBuilder) {
    if (!resources.getBoolean(R.bool.ezpush_enabled)) {
      return null;
    }

    // baseUrl changes the single shared builder itself, so later builds from it keep this URL.
    return retrofitBuilder.baseUrl(resources.getString(R.string.ezpush_rest_url))
        .build()
        .create(EzPushRestApi.class);
  }

  @Provides
  @Singleton
  public EzPush provideEzPush(@NonNull Resources resources, @Nullable EzPushRestApi ezPushRestApi) {
    // Rechecks the flag, so a disabled feature yields null even when an API instance is supplied.
    if (!resources.getBoolean(R.bool.ezpush_enabled) || ezPushRestApi == null) {
      return null;
    }

    return new EzPushRest(context, ezPushRestApi);
  }

  @Provides
  @Singleton
  public Push providePush() {
    return new PushImpl();
  }
}
