/*
 * Holds process-wide shared objects: the application context set in onCreate, plus nested holders
 * whose static fields are created on first use, namely a cached thread pool, a main-thread
 * Handler, the StateCache and a base OkHttpClient. withTimeout derives clients from that base
 * client.
 */
package pw.velnerio.vpnapp.app;

import app.callbacks.UserAgentInterceptor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.brotli.BrotliInterceptor;

import pw.velnerio.vpnapp.app.list.StateCache;

public class MainApp extends Application
{
	public static Context appContext;

	/**
	 * Returns the shared client when the timeout equals its connect timeout, 5000 ms as built; any
	 * other value, such as 10000, builds a new client on each call, using that value for connect,
	 * read and write and keeping the rest of the shared setup.
	 */
	public static OkHttpClient withTimeout(int timeout)
	{
		OkHttpClient c = ClientHolder.client;
		if (timeout == c.connectTimeoutMillis())
		{
			return c;
		}
		OkHttpClient.Builder builder = c.newBuilder();
		long timeout_ = timeout;
		TimeUnit MILLISECONDS = TimeUnit.MILLISECONDS;
		builder.connectTimeout(timeout_, MILLISECONDS);
		builder.readTimeout(timeout_, MILLISECONDS);
		builder.writeTimeout(timeout_, MILLISECONDS);
		return builder.build();
	}

	public static final class ExecutorHolder
	{
		/**
		 * Creates threads on demand and reuses idle ones.
		 */
		public static final ExecutorService executor = Executors.newCachedThreadPool();
	}

	public static final class HandlerHolder
	{
		/**
		 * Posts work to the main thread.
		 */
		public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	}

	public static final class StateCacheHolder
	{
		public static final StateCache stateCache = new StateCache();
	}

	public static final class ClientHolder
	{
		public static final OkHttpClient client;

		static
		{
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			long timeout = 5;
			TimeUnit unit = TimeUnit.SECONDS;
			builder.connectTimeout(timeout, unit);
			builder.readTimeout(timeout, unit);
			builder.writeTimeout(timeout, unit);
			// Only HTTP/1.1 is offered and redirects are not followed, so callers get 3xx
			// responses as they are.
			builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
			builder.followRedirects(false);
			builder.followSslRedirects(false);
			List<Interceptor> interceptors = builder.interceptors();
			UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
			interceptors.add(userAgentInterceptor);

			// The Brotli interceptor joins the same application interceptors, so it runs
			// after the user-agent interceptor.
			interceptors.add(BrotliInterceptor.INSTANCE);
			client = builder.build();
		}
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();

		appContext = getApplicationContext();
	}
}
