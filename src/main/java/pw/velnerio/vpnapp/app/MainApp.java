package pw.velnerio.vpnapp.app;

import N3.k_2;
import N3.m_2;

import app.callbacks.UserAgentInterceptor;

import Z3.i_2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import pw.velnerio.vpnapp.app.list.StateCache;

import t4.r_2;
import t4.s_2;

import v4.b_2;

public class MainApp extends Application
{
	public static Context appContext;

	/**
	 * Derives a client from the shared one with all three timeouts set to the given milliseconds;
	 * the shared client is reused when its stored value matches.
	 */
	public static r_2 withTimeout(int timeout)
	{
		r_2 c = ClientHolder.client;
		if (timeout == c.S)
		{
			return c;
		}
		r_2.a_2 e = new r_2.a_2();
		e.a = c.x;
		e.b = c.y;
		ArrayList arrayList = e.c;
		k_2.e(c.z, arrayList);
		ArrayList arrayList2 = e.d;
		k_2.e(c.A, arrayList2);
		e.e = c.B;
		e.f = c.C;
		e.g = c.D;
		e.h = c.E;
		e.i = c.F;
		e.j = app.misc.G;
		e.k = c.H;
		e.l = c.I;
		e.m = c.J;
		e.n = c.K;
		e.o = c.L;
		e.p = c.M;
		e.q = c.N;
		e.r = c.O;
		e.s = c.P;
		e.t = c.Q;
		e.u = c.R;
		e.v = c.S;
		e.w = c.T;
		e.x = c.U;
		e.y = c.V;
		e.z = c.W;
		// For example, 3000 becomes a 3000 ms connect, read and write timeout.
		long timeout_ = timeout;
		TimeUnit MILLISECONDS = TimeUnit.MILLISECONDS;
		i_2.e("unit", MILLISECONDS);
		e.v = b_2.b(timeout_, MILLISECONDS);
		e.w = b_2.b(timeout_, MILLISECONDS);
		e.x = b_2.b(timeout_, MILLISECONDS);
		return new r_2(e);
	}

	public static final class ExecutorHolder
	{
		public static final ExecutorService executor = Executors.newCachedThreadPool();
	}

	public static final class HandlerHolder
	{
		public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	}

	public static final class StateCacheHolder
	{
		public static final StateCache stateCache = new StateCache();
	}

	public static final class ClientHolder
	{
		/**
		 * Shared client with 5-second timeouts that speaks only HTTP/1.1 and does not follow
		 * redirects.
		 */
		public static final r_2 client;

		static
		{
			r_2.a_2 builder = new r_2.a_2();
			long timeout = 5;
			TimeUnit unit = TimeUnit.SECONDS;
			i_2.e("unit", unit);
			builder.v = b_2.b(timeout, unit);
			builder.w = b_2.b(timeout, unit);
			builder.x = b_2.b(timeout, unit);
			s_2 http1 = s_2.HTTP_1_1;
			List<s_2> list = Collections.singletonList(http1);
			i_2.e("protocols", list);
			ArrayList protocolsCopy = m_2.m(list);
			s_2 h2Prior = s_2.H2_PRIOR_KNOWLEDGE;
			// These checks apply the builder's protocol rules to the list; a single HTTP/1.1 entry
			// passes all of them.
			if (!protocolsCopy.contains(h2Prior) && !protocolsCopy.contains(http1))
			{
				String message = "protocols must contain h2_prior_knowledge or http/1.1: " + protocolsCopy;
				throw new IllegalArgumentException(message.toString());
			}
			if (protocolsCopy.contains(h2Prior) && protocolsCopy.size() > 1)
			{
				String message = "protocols containing h2_prior_knowledge cannot use other protocols: " + protocolsCopy;
				throw new IllegalArgumentException(message.toString());
			}
			if (protocolsCopy.contains(s_2.HTTP_1_0))
			{
				String message = "protocols must not contain http/1.0: " + protocolsCopy;
				throw new IllegalArgumentException(message.toString());
			}
			if (protocolsCopy.contains(null))
			{
				throw new IllegalArgumentException("protocols must not contain null");
			}
			protocolsCopy.remove(s_2.SPDY_3);
			// A changed protocol list clears the cached field z so it gets rebuilt.
			if (!protocolsCopy.equals(builder.r))
			{
				builder.z = null;
			}
			List<s_2> unmodifiableList = Collections.unmodifiableList(protocolsCopy);
			i_2.d("unmodifiableList(protocolsCopy)", unmodifiableList);
			builder.r = unmodifiableList;
			builder.h = false;
			builder.i = false;
			ArrayList interceptors = builder.c;
			UserAgentInterceptor userAgentInterceptor = new UserAgentInterceptor();
			interceptors.add(userAgentInterceptor);

			// This is the same list as the interceptors above, so the logging interceptor runs
			// after the user-agent interceptor.
			ArrayList networkInterceptors = builder.c;
			u4.a_2 loggingInterceptor = u4.a_2.a;
			networkInterceptors.add(loggingInterceptor);
			client = new r_2(builder);
		}
	}

	@Override
	public final void onCreate()
	{
		super.onCreate();

		// Stored statically so code without a context can reach the application.
		appContext = getApplicationContext();
	}
}
