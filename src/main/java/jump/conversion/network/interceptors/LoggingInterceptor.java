/*
 * Logs one debug line per request, giving its method, full URL and final status code, for example
 * GET, the URL, then 200. Registered with addInterceptor, it runs once per call.
 */
package jump.conversion.network.interceptors;

import java.io.IOException;

import jump.utilities.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status it got.
 */
public class LoggingInterceptor implements Interceptor {

    public LoggingInterceptor() {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If proceed throws, the exception passes straight through and nothing is logged for that
        // request.
        Response response = chain.proceed(request);
        Logger.log(Logger.Section.API, request.method() + " " + request.url() + " " + response.code(), Logger.LogType.DEBUG);
        return response;
    }
}
