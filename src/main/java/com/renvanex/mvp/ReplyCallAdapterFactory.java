/*
 * Lets data source methods declare their return type as ReplyCall. get checks each return type,
 * and adapt wraps Retrofit's Call in MainThreadCall. MainThreadCall forwards every method to the
 * wrapped call. Only enqueue changes: it moves each result onto the main looper before the
 * caller's Callback sees it.
 */
package com.renvanex.mvp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets data source methods return ReplyCall. Results of enqueue are handed to the callback on the
 * main thread, where the presenters and views that get them work.
 */
public class ReplyCallAdapterFactory extends CallAdapter.Factory {

	public static ReplyCallAdapterFactory create() {
		return new ReplyCallAdapterFactory();
	}

	@Override
	public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
		// Returning null for any other return type tells Retrofit to ask its next adapter factory.
		if (getRawType(returnType) != ReplyCall.class) {
			return null;
		}
		// The single type argument is the body type the converter parses. For
		// ReplyCall<Reply<HttpLogin.Response>> it is Reply<HttpLogin.Response>. The return type
		// must be parameterized for this cast to hold.
		final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
		return new CallAdapter<Object, ReplyCall<Object>>() {
			@Override
			public Type responseType() {
				return responseType;
			}

			@Override
			public ReplyCall<Object> adapt(Call<Object> call) {
				return new MainThreadCall<Object>(call);
			}
		};
	}

	private static class MainThreadCall<T> implements ReplyCall<T> {
		private final Call<T> delegate;

		MainThreadCall(Call<T> delegate) {
			this.delegate = delegate;
		}

		@Override
		public void enqueue(final Callback<T> callback) {
			// A Handler on the main looper is made for each enqueue. The delegate may report on a
			// background thread, and this handler carries the result over to the main thread.
			final Handler main = new Handler(Looper.getMainLooper());
			delegate.enqueue(new Callback<T>() {
				@Override
				public void onResponse(final Call<T> call, final Response<T> response) {
					main.post(new Runnable() {
						@Override
						public void run() {
							// The callback is given the wrapper rather than the delegate's call,
							// so a cancel or clone made on that argument keeps main-thread
							// delivery.
							callback.onResponse(MainThreadCall.this, response);
						}
					});
				}

				@Override
				public void onFailure(final Call<T> call, final Throwable t) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(MainThreadCall.this, t);
						}
					});
				}
			});
		}

		@Override
		public Response<T> execute() throws IOException {
			// execute runs on the caller's thread with no thread switch.
			return delegate.execute();
		}

		@Override
		public boolean isExecuted() {
			return delegate.isExecuted();
		}

		@Override
		public void cancel() {
			delegate.cancel();
		}

		@Override
		public boolean isCanceled() {
			return delegate.isCanceled();
		}

		@Override
		public Call<T> clone() {
			// The clone is wrapped again, so its enqueue also delivers on the main thread.
			return new MainThreadCall<T>(delegate.clone());
		}

		@Override
		public Request request() {
			return delegate.request();
		}

		@Override
		public Timeout timeout() {
			return delegate.timeout();
		}
	}
}
