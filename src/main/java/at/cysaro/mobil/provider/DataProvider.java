/*
 * Sends one HTTP or HTTPS request described by a BaseRequest and turns the outcome into a
 * BaseResponse built by that same request. performRequest appends query parameters for a
 * BaseGetRequest, applies timeouts and headers, and writes the body for a BasePostRequest. It then
 * picks a ResultCode from the status code or from the thrown exception. Parsing a success body is
 * left to request.getResponse, while error text comes from getErrorMessageFromStream or from
 * string resources read through the stored context. No state is kept between calls apart from that
 * context.
 */
package at.cysaro.mobil.provider;

import android.content.Context;

import at.cysaro.mobil.R;
import at.cysaro.mobil.helper.Helper;
import at.cysaro.mobil.helper.Log;
import at.cysaro.mobil.provider.dataobjects.base.BaseGetRequest;
import at.cysaro.mobil.provider.dataobjects.base.BasePostRequest;
import at.cysaro.mobil.provider.dataobjects.base.BaseRequest;
import at.cysaro.mobil.provider.dataobjects.base.BaseResponse;
import at.cysaro.mobil.provider.dataobjects.base.BaseResponse.ResultCode;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * This class provides the basic functionality to send a BaseRequest to the specified URL and turn the
 * server's answer into a BaseResponse. Each BaseRequest builds its own specialized response.
 */
public class DataProvider{

    //-------------------------------------------------------------------------------------
    //---------------------------members---------------------------------------------------
    //-------------------------------------------------------------------------------------
    /** The Application context. */
    private Context   context = null;

    //-------------------------------------------------------------------------------------
    //---------------------------constructors----------------------------------------------
    //-------------------------------------------------------------------------------------
    public DataProvider(Context context)
    {
        // The context is used only to read localized error strings from resources, in
        // performRequest and getErrorMessageFromStream.
        this.context = context;
    }

    //-------------------------------------------------------------------------------------
    //---------------------------methods---------------------------------------------------
    //-------------------------------------------------------------------------------------
    /**
     * Executes the passed request to the server.
     *
     * @param request The request to be executed.
     * @return The response to the passed request.
     */
    public BaseResponse performRequest(BaseRequest request)
    {
        // Stays null when the request has no URL, so the caller gets null rather than a response
        // with an error code.
        BaseResponse retval = null;
        // Declared outside the try so the finally block can close the stream and disconnect
        // whatever was opened before a failure.
        HttpURLConnection connection = null;
        OutputStream dataOutputStream = null;

        //only continue if a valid request is present
        if(request.getUrlString() != null)
        {
            String urlString = request.getUrlString();
            //if we get a get request, we add the parameters to the url
            if(request instanceof BaseGetRequest)
            {
                BaseGetRequest getRequest = (BaseGetRequest) request;
                urlString += "?" + getRequest.getRequestParameterString();
            }

            try
            {
                //open url connection
                URL url = new URL(urlString);
                // The protocol check changes only the log text and the cast; an https URL yields
                // an HttpsURLConnection, which still fits the HttpURLConnection variable.
                if (url.getProtocol().equalsIgnoreCase("https")) {
                	Log.i(this, "HANDLE HTTPS with url:" + urlString);
                	connection = (HttpsURLConnection) url.openConnection();
                }
                else {
                	Log.i(this, "HANDLE HTTP with url:"+urlString);
                	connection = (HttpURLConnection) url.openConnection();
                }
                
                // Timeouts must be set before the connection is made, which happens at
                // getOutputStream or getResponseCode below; an expired timeout surfaces as an
                // exception handled by the catch blocks further down.
                connection.setConnectTimeout(BaseRequest.CONNECT_TIMEOUT);
                connection.setReadTimeout(BaseRequest.READ_TIMEOUT);
                
                // add header fields if set with request
                if(request != null && request.getHeaderFields() != null){
                    // Every entry in the request's header map becomes a request property on the
                    // connection.
                    for(Iterator<String> iterator = request.getHeaderFields().keySet().iterator(); iterator.hasNext();){
                        final String headerFieldKey = iterator.next();
                        connection.setRequestProperty(headerFieldKey, request.getHeaderFields().get(headerFieldKey));
                    }
                }
                
                // Set after the request's own headers, so it replaces any Accept-Encoding value
                // the request supplied and asks the server for an uncompressed body.
                connection.setRequestProperty("Accept-Encoding", "identity");

                Log.i(this, "Headerfields:"+connection.getRequestProperties().toString());
                
                //if we get a post request, we write the post data to the connection
                if (request instanceof BasePostRequest) {

                	BasePostRequest postRequest = (BasePostRequest) request;
                	// Output must be enabled before getOutputStream, and that call also opens the
                	// connection, so headers and timeouts can no longer change after it.
                	connection.setDoOutput(true);

                	dataOutputStream = new BufferedOutputStream(connection.getOutputStream());
                	// If data is set post it
                	String requestBody = postRequest.getRequestBody();
                	// A null body still leaves the opened stream in place, so the POST is sent
                	// with an empty body.
                	if (requestBody != null) {
                		Log.i(this, "Body:"+ requestBody);
                		// getBytes with no argument encodes the body in the platform default
                		// charset.
                		dataOutputStream.write(requestBody.getBytes());
                	}
                	dataOutputStream.flush();

                }

                //check response
                int httpResult = connection.getResponseCode();
                // Only 200 and 202 count as success and hand the body stream to
                // request.getResponse for parsing; other 2xx codes, such as 201 or 204, fall
                // through to the error branch.
                Log.d (this, String.format("%s: HttpResponseCode: %d for Url %s", request.getClass().getSimpleName(), httpResult, url.toString()));

                // HTTP 200 or 202
                if(httpResult == HttpURLConnection.HTTP_OK || httpResult == HttpURLConnection.HTTP_ACCEPTED){
                    //everything went ok
                    retval = request.getResponse(connection.getInputStream());
                }
                else if(httpResult == HttpURLConnection.HTTP_UNAUTHORIZED){
                    Log.e( this, "HTTP_UNAUTHORIZED");
                    // A 401 does not read the body; the request gets RESULT_CODE_AUTH_FAILED
                    // together with the generic server-response string.
                    retval = request.getResponse(ResultCode.RESULT_CODE_AUTH_FAILED, context.getString(R.string.error_message_server_response));
                }
                else
                {
                    // Any other status, for example 404 or 500, reads the server's text through
                    // getErrorMessageFromStream and reports it with RESULT_CODE_CONNECTION_ERROR.
                    String message = getErrorMessageFromStream(connection);
                    Log.e( this, String.format("Status: %d Message %s", httpResult,  message));
                    retval = request.getResponse(ResultCode.RESULT_CODE_CONNECTION_ERROR, message);
                }

            }
            catch (ConnectTimeoutException e)
            {
            	Log.e(this, (e.getMessage() != null && e.getMessage().length() > 0? e.getMessage() : String.format("An ConnectTimeoutException occured while trying to post \"%s\".", request.getClass().getSimpleName())));
                // When no stream can be read, the helper returns the generic connection message,
                // so a timeout response always carries some text.
                String message = getErrorMessageFromStream(connection);
                retval = request.getResponse(ResultCode.RESULT_CODE_CONNECTION_TIMEOUT, message);
            }
            catch (SocketTimeoutException e)
            {
            	Log.e(this, (e.getMessage() != null && e.getMessage().length() > 0? e.getMessage() : String.format("An SocketTimeoutException occured while trying to post \"%s\".", request.getClass().getSimpleName())));
                String message = getErrorMessageFromStream(connection);
                retval = request.getResponse(ResultCode.RESULT_CODE_CONNECTION_TIMEOUT, message);
            }
            catch (Throwable e)
            {
            	Log.e(this, (e.getMessage() != null && e.getMessage().length() > 0? e.getMessage() : String.format("An general Exception occured while trying to post \"%s\".", request.getClass().getSimpleName())));
                // Any other failure, runtime errors included, is sorted by its message: text
                // containing "authentication" in any letter case, such as "Authentication
                // required", yields RESULT_CODE_AUTH_FAILED, and everything else yields
                // RESULT_CODE_GENERAL_ERROR.
                if(e.getMessage() != null && e.getMessage().toLowerCase().contains("authentication")){
                    retval = request.getResponse(ResultCode.RESULT_CODE_AUTH_FAILED, context.getString(R.string.error_message_connection));
                }else{
                    retval = request.getResponse(ResultCode.RESULT_CODE_GENERAL_ERROR, context.getString(R.string.error_message_connection));
                }


            }
            finally
            {
                // The output stream is closed before disconnect, and a failed close is only logged
                // so that disconnect still runs.
                if(dataOutputStream != null){
                    try
                    {
                        dataOutputStream.close();
                    }
                    catch (IOException e)
                    {
                        // Ignore an error occured while trying to close stream.
                    	Log.e( this, (e.getMessage() != null? e.getMessage() :"Error occured while trying to close OutputStream."));
                    }
                }
                // disconnect and cleanup
                if(connection != null){
                    connection.disconnect();
                }
            }
        }
        // Null only when getUrlString returned null; otherwise the success branch, an error branch
        // or a catch block has set retval from request.getResponse.
        return retval;
    }

    /**
     * This method tries to get error message from stream, or returns default
     * error message String
     *
     * @return String error message or default String
     */
    private String getErrorMessageFromStream(HttpURLConnection urlConnection) {
        String retval = null;
        InputStream inStream = null;
        try {
             try {
                 // getInputStream throws IOException for error statuses such as 404; the exception
                 // is swallowed so that the error stream is tried next.
                 inStream = urlConnection.getInputStream();
             }
             catch (IOException e) {}
             if (inStream == null) {
                 // getErrorStream returns null when the server sent no error body.
                 inStream = urlConnection.getErrorStream();
             }
             if (inStream != null) {
            	 retval = Helper.convertStreamToString(inStream);
            	 Log.w(this, retval);
             }
        }
        finally {
            if (inStream != null) {
                try {
                    inStream.close();
                }
                catch (IOException e) {
                    // IGNORE ERROR
                	Log.e(this, "Closing Error stream failed");
                }
            }
        }
        // Falls back to the localized connection message when neither stream gave text, so callers
        // never receive null.
        if (retval == null)
            retval = context.getString(R.string.error_message_connection);
        
        return retval;
    }

}
