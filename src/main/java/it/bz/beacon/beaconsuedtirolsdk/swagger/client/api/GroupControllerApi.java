/*
 * Wraps the admin group endpoints under /v1/admin/groups as Java calls: creating, reading,
 * listing, updating and deleting groups, fetching a group's API key, and adding, listing, changing
 * and removing a group's users. Each endpoint comes as a pair. The blocking method returns the
 * deserialized model or throws. The callback method hands the model to a Response.Listener or the
 * failure to a Response.ErrorListener. Both build the same relative path, pick application/json,
 * name the JWT auth scheme and pass everything to the ApiInvoker in apiInvoker. The class has just
 * two fields, basePath and apiInvoker, and every request reads both, so setBasePath and addHeader
 * shape every later call made through this object.
 */
package it.bz.beacon.beaconsuedtirolsdk.swagger.client.api;

import c.a.b.ApiError;
import c.a.b.Response;

import e.c.a.ApiException;
import e.c.a.ApiInvoker;
import e.c.a.Pair;

import i.a.a.q.f.Multipart;

import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.BaseMessage;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.Group;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.GroupApiKey;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.GroupAssignment;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.GroupUpdate;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.GroupUserRoleUpdate;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.UserRoleGroup;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.UserRoleMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Keeps every piece of per-request data in locals of the method that sends it. Across calls, only
 * the two fields below are read, so configuring them once covers all operations.
 */
public class GroupControllerApi {
    /**
     * Root URL passed to the invoker ahead of every relative path such as /v1/admin/groups; change
     * it through setBasePath to target another server before issuing requests.
     */
    String basePath = "https://api.service.example";
    /**
     * Invoker taken from ApiInvoker.getInstance(). It performs the HTTP exchange, keeps default
     * headers and supplies escapeString for path values. Result parsing goes through the static
     * ApiInvoker.deserialize rather than through this field.
     */
    ApiInvoker apiInvoker = ApiInvoker.getInstance();

    /**
     * Stores the header on the invoker, not on this object. It is therefore sent by later requests
     * through that invoker, including requests from any other code holding the same instance.
     */
    public void addHeader(String key, String value) {
        getInvoker().addDefaultHeader(key, value);
    }

    /**
     * Blocking PATCH to /v1/admin/groups/{groupId}/users with groupAssignment as the JSON body;
     * the reply is read as a UserRoleGroup. For groupId 42 the path becomes
     * /v1/admin/groups/42/users. Note that the body comes first here, before groupId, unlike
     * updateUserUsingPATCH.
     */
    public UserRoleGroup createUserUsingPATCH(GroupAssignment groupAssignment, Long groupId) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // The model object itself, not a string, is passed to the invoker as the request body.
        Object localVarPostBody = groupAssignment;
        
        // verify the required parameter 'groupAssignment' is set
        if (groupAssignment == null) {
            new ApiError( "Missing the required parameter 'groupAssignment' when calling createUserUsingPATCH", new ApiException(400, "Missing the required parameter 'groupAssignment' when calling createUserUsingPATCH"));
        }
        
        // verify the required parameter 'groupId' is set
        if (groupId == null) {
            new ApiError( "Missing the required parameter 'groupId' when calling createUserUsingPATCH", new ApiException(400, "Missing the required parameter 'groupId' when calling createUserUsingPATCH"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{groupId}/users"
            .replaceAll("\\{groupId\\}", apiInvoker.escapeString(groupId.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // Request content types this operation declares; the array holds a single entry.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // With one entry the first element, application/json, is chosen; the literal fallback is
        // reached only when the array is empty.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // Names the auth scheme the invoker is asked to apply to this request; the single name is
        // JWT.
        String[] localVarAuthNames = new String[] { "JWT" };

        // The handlers below only rethrow or convert; no exception is swallowed, so a failed call
        // never falls through to a return value.
        try {
            // Sends the request and waits for the raw body as a string. The TimeoutException,
            // ExecutionException and InterruptedException this method declares all come from this
            // wait.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "PATCH", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // A null body is returned to the caller as null instead of being handed to
            // deserialize.
            if(localVarResponse != null){
                // The empty container argument asks deserialize for a single object of the given
                // class, here UserRoleGroup, rather than a list.
                return (UserRoleGroup) ApiInvoker.deserialize(localVarResponse,  "", UserRoleGroup.class);
            }
            else {
                // Callers must expect null when the invoker yields no body, for example on an
                // empty reply.
                return null;
            }
        } catch (ApiException ex) {
           // An ApiException from invokeApi or from deserialize passes through unchanged, keeping
           // its code and message.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Interruption while waiting is rethrown as is, so the caller's thread can observe it.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Failures raised while the request ran arrive wrapped in ExecutionException. When the
        	// cause is an ApiError it may carry the HTTP reply.
        	if(ex.getCause() instanceof ApiError) {
	            // Casts the cause so its networkResponse and message can be read.
	            ApiError error = (ApiError) ex.getCause();
	            // Converts only when the error has a networkResponse; without one there is no
	            // status code to report.
	            if(error.networkResponse != null){
	            	// Rethrows as ApiException with the reply's status code and the error's
	            	// message, so callers can branch on the code. A reply with status 403, for
	            	// instance, becomes ApiException(403, message).
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Any other cause, or an ApiError without a reply, leaves the original
        	// ExecutionException to the caller.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts from the wait propagate unchanged.
           throw ex;
        }
    }
            
    /**
     * Callback form of the same PATCH. It returns as soon as the request is started and reports
     * through responseListener or errorListener. It declares no checked exception because the
     * ApiException invokeApiAsync may throw is routed to errorListener.
     */
    public void createUserUsingPATCH(GroupAssignment groupAssignment, Long groupId, final Response.Listener<UserRoleGroup> responseListener, final Response.ErrorListener errorListener) {
        // Same body handling as the blocking form: groupAssignment is passed through as the body
        // object.
        Object localVarPostBody = groupAssignment;
        
        // verify the required parameter 'groupAssignment' is set
        if (groupAssignment == null) {
            new ApiError( "Missing the required parameter 'groupAssignment' when calling createUserUsingPATCH", new ApiException(400, "Missing the required parameter 'groupAssignment' when calling createUserUsingPATCH"));
        }
        
        // verify the required parameter 'groupId' is set
        if (groupId == null) {
            new ApiError( "Missing the required parameter 'groupId' when calling createUserUsingPATCH", new ApiException(400, "Missing the required parameter 'groupId' when calling createUserUsingPATCH"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{groupId}/users"
            .replaceAll("\\{format\\}", "json")
            .replaceAll("\\{groupId\\}", apiInvoker.escapeString(groupId.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // One request content type, as in the blocking variant.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json because the array is not empty.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // The same JWT scheme name is sent with the asynchronous request.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only the start of the request can throw here; everything after arrives through the
        // listeners.
        try {
            // Starts the request without blocking; the two anonymous listeners below are invoked
            // later with the raw reply or the failure.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "PATCH", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Receives the reply body as a string, before any conversion.
                @Override
                public void onResponse(String response) {
                    // Deserialization runs inside the callback, so its failure has to be caught
                    // here rather than by the caller.
                    try{
                        // Converts the raw body to a single UserRoleGroup using the empty
                        // container argument, as the blocking form does.
                        UserRoleGroup result = (UserRoleGroup) ApiInvoker.deserialize(response,  "", UserRoleGroup.class);
                        // Only a successfully parsed result reaches responseListener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Wraps the parsing ApiException in an ApiError, so errorListener always
                        // receives one type for both parse and transport failures.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Handles failures reported by the invoker for the request itself.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Forwards the invoker's ApiError untouched, keeping any
                                // networkResponse and status code for the listener.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // An ApiException thrown while starting the request is reported through errorListener,
            // so callers handle every failure in one place.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Blocking POST to /v1/admin/groups with groupUpdate as the JSON body; the created group comes
     * back as a Group. The path has no placeholders, so no value is substituted.
     */
    public Group createUsingPOST1(GroupUpdate groupUpdate) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // The GroupUpdate instance becomes the request body as given.
        Object localVarPostBody = groupUpdate;
        
        // verify the required parameter 'groupUpdate' is set
        if (groupUpdate == null) {
            new ApiError( "Missing the required parameter 'groupUpdate' when calling createUsingPOST1", new ApiException(400, "Missing the required parameter 'groupUpdate' when calling createUsingPOST1"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups";
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // Declares JSON as the only request content type.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Picks application/json, the sole array entry.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // Requests the JWT scheme for this call.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Failures are rethrown or converted below, never ignored.
        try {
            // POST sends the body and blocks until the invoker returns the reply text or fails.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "POST", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // An absent reply is passed back as null.
            if(localVarResponse != null){
                // Parses the reply into one Group; the empty container argument selects a single
                // object.
                return (Group) ApiInvoker.deserialize(localVarResponse,  "", Group.class);
            }
            else {
                // Null return when the invoker gives no body.
                return null;
            }
        } catch (ApiException ex) {
           // An ApiException keeps its original status and message.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Interruption is rethrown unchanged.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Unwraps the ExecutionException to find an ApiError that may hold the HTTP reply.
        	if(ex.getCause() instanceof ApiError) {
	            // Cast is guarded by the instanceof check just above.
	            ApiError error = (ApiError) ex.getCause();
	            // Without a networkResponse there is no status to convert, so the wrapper is
	            // rethrown instead.
	            if(error.networkResponse != null){
	            	// Turns the reply's status code, for example 400, into ApiException(400,
	            	// message) for the caller.
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Rethrows the original wrapper for causes that are not ApiError or that lack a reply.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // A TimeoutException is passed on as is.
           throw ex;
        }
    }
            
    /**
     * Callback form of the group POST. It reports the created Group to responseListener and every
     * failure to errorListener, and returns without waiting.
     */
    public void createUsingPOST1(GroupUpdate groupUpdate, final Response.Listener<Group> responseListener, final Response.ErrorListener errorListener) {
        // The body object is the caller's GroupUpdate, exactly as in the blocking form.
        Object localVarPostBody = groupUpdate;
        
        // verify the required parameter 'groupUpdate' is set
        if (groupUpdate == null) {
            new ApiError( "Missing the required parameter 'groupUpdate' when calling createUsingPOST1", new ApiException(400, "Missing the required parameter 'groupUpdate' when calling createUsingPOST1"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups"
            .replaceAll("\\{format\\}", "json");
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // Same single JSON content type as the blocking form.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Evaluates to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // The JWT scheme name accompanies the asynchronous request.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only the start of the request can throw inside this block.
        try {
            // Queues the POST; the listeners below run when it finishes.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "POST", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Called with the raw reply body.
                @Override
                public void onResponse(String response) {
                    // Parsing happens here, so its errors must be caught in the callback.
                    try{
                        // Builds one Group from the reply text.
                        Group result = (Group) ApiInvoker.deserialize(response,  "", Group.class);
                        // Passes the parsed Group on to the caller's listener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Parsing errors are wrapped in ApiError for the caller's errorListener.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Receives transport and HTTP failures from the invoker.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Passes the ApiError on unchanged, including any status code.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // A failure while starting the request reaches errorListener instead of propagating.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Blocking DELETE of one user's membership at /v1/admin/groups/{groupId}/users/{userId}; the
     * reply is read as a BaseMessage. For groupId 7 and userId 12 the path is
     * /v1/admin/groups/7/users/12. Each value goes through escapeString, and the regex patterns
     * escape the braces because replaceAll treats its first argument as a regular expression.
     */
    public BaseMessage deleteUserUsingDELETE(Long groupId, Long userId) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // DELETE carries no body, so null is passed to the invoker.
        Object localVarPostBody = null;
        
        // verify the required parameter 'groupId' is set
        if (groupId == null) {
            new ApiError( "Missing the required parameter 'groupId' when calling deleteUserUsingDELETE", new ApiException(400, "Missing the required parameter 'groupId' when calling deleteUserUsingDELETE"));
        }
        
        // verify the required parameter 'userId' is set
        if (userId == null) {
            new ApiError( "Missing the required parameter 'userId' when calling deleteUserUsingDELETE", new ApiException(400, "Missing the required parameter 'userId' when calling deleteUserUsingDELETE"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{groupId}/users/{userId}"
            .replaceAll("\\{groupId\\}", apiInvoker.escapeString(groupId.toString()))
            .replaceAll("\\{userId\\}", apiInvoker.escapeString(userId.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // A content type is still declared even though no body is sent.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Selects application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // Names the JWT scheme for the request.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Exceptions below are rethrown or converted, matching the other blocking methods.
        try {
            // Issues the DELETE and waits for the reply text.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "DELETE", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // A missing reply becomes a null return.
            if(localVarResponse != null){
                // Parses the reply as a single BaseMessage.
                return (BaseMessage) ApiInvoker.deserialize(localVarResponse,  "", BaseMessage.class);
            }
            else {
                // Null when no body came back.
                return null;
            }
        } catch (ApiException ex) {
           // Passes an ApiException on unchanged.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Interruption propagates unchanged.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Checks whether the wrapped cause is an ApiError that might include the reply.
        	if(ex.getCause() instanceof ApiError) {
	            // Safe to cast after the instanceof test.
	            ApiError error = (ApiError) ex.getCause();
	            // Only an ApiError with a networkResponse has a status code to report.
	            if(error.networkResponse != null){
	            	// Reports the reply status, for example 404 becomes ApiException(404,
	            	// message).
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Otherwise the ExecutionException itself reaches the caller.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts are not converted.
           throw ex;
        }
    }
            
    /**
     * Callback form of the membership DELETE. The BaseMessage goes to responseListener, and both
     * parsing and transport failures go to errorListener.
     */
    public void deleteUserUsingDELETE(Long groupId, Long userId, final Response.Listener<BaseMessage> responseListener, final Response.ErrorListener errorListener) {
        // No request body for DELETE.
        Object localVarPostBody = null;
        
        // verify the required parameter 'groupId' is set
        if (groupId == null) {
            new ApiError( "Missing the required parameter 'groupId' when calling deleteUserUsingDELETE", new ApiException(400, "Missing the required parameter 'groupId' when calling deleteUserUsingDELETE"));
        }
        
        // verify the required parameter 'userId' is set
        if (userId == null) {
            new ApiError( "Missing the required parameter 'userId' when calling deleteUserUsingDELETE", new ApiException(400, "Missing the required parameter 'userId' when calling deleteUserUsingDELETE"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{groupId}/users/{userId}"
            .replaceAll("\\{format\\}", "json")
            .replaceAll("\\{groupId\\}", apiInvoker.escapeString(groupId.toString()))
            .replaceAll("\\{userId\\}", apiInvoker.escapeString(userId.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // Declared JSON content type, although nothing is sent.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name for the asynchronous call.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only the start of the request can throw inside this block.
        try {
            // Queues the DELETE with both path values already substituted.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "DELETE", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Receives the reply body as text.
                @Override
                public void onResponse(String response) {
                    // Guards the parse, whose ApiException cannot escape the callback.
                    try{
                        // Reads one BaseMessage from the reply.
                        BaseMessage result = (BaseMessage) ApiInvoker.deserialize(response,  "", BaseMessage.class);
                        // Delivers the parsed message to the caller's listener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Turns a parsing failure into an ApiError for errorListener.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Handles errors the invoker reports for the request.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Forwards them without change.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // Start-up failures are also delivered to errorListener.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Blocking DELETE of a whole group at /v1/admin/groups/{id}, returning a BaseMessage. The path
     * is the same one used by getUsingGET1 and updateUsingPATCH1, so only the verb selects this
     * operation.
     */
    public BaseMessage deleteUsingDELETE(Long id) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // No body accompanies the DELETE.
        Object localVarPostBody = null;
        
        // verify the required parameter 'id' is set
        if (id == null) {
            new ApiError( "Missing the required parameter 'id' when calling deleteUsingDELETE", new ApiException(400, "Missing the required parameter 'id' when calling deleteUsingDELETE"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{id}"
            .replaceAll("\\{id\\}", apiInvoker.escapeString(id.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON is declared as the content type, with no body to describe.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // Uses the JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Failures below are rethrown or converted, never swallowed.
        try {
            // Sends the DELETE and blocks for the reply.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "DELETE", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // Null reply maps to a null result.
            if(localVarResponse != null){
                // Deserializes a single BaseMessage.
                return (BaseMessage) ApiInvoker.deserialize(localVarResponse,  "", BaseMessage.class);
            }
            else {
                // Returned when the invoker provides no body.
                return null;
            }
        } catch (ApiException ex) {
           // Keeps an ApiException as thrown.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Lets interruption reach the caller.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Looks inside the wrapper for an ApiError carrying the HTTP reply.
        	if(ex.getCause() instanceof ApiError) {
	            // The cast follows the instanceof check.
	            ApiError error = (ApiError) ex.getCause();
	            // Conversion needs the reply, which holds the status code.
	            if(error.networkResponse != null){
	            	// Surfaces the reply status and message as an ApiException.
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Other failures keep their ExecutionException wrapper.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts propagate unchanged.
           throw ex;
        }
    }
            
    /**
     * Callback form of the group DELETE. It returns immediately, and the outcome arrives through
     * the two listeners.
     */
    public void deleteUsingDELETE(Long id, final Response.Listener<BaseMessage> responseListener, final Response.ErrorListener errorListener) {
        // No body is sent.
        Object localVarPostBody = null;
        
        // verify the required parameter 'id' is set
        if (id == null) {
            new ApiError( "Missing the required parameter 'id' when calling deleteUsingDELETE", new ApiException(400, "Missing the required parameter 'id' when calling deleteUsingDELETE"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{id}"
            .replaceAll("\\{format\\}", "json")
            .replaceAll("\\{id\\}", apiInvoker.escapeString(id.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // Single JSON content type.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // application/json is chosen.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme for this request.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only starting the request can throw here.
        try {
            // Queues the DELETE against /v1/admin/groups/{id} with the escaped id.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "DELETE", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Gets the raw reply text.
                @Override
                public void onResponse(String response) {
                    // Catches parse errors locally, since the caller has already returned.
                    try{
                        // Parses the text into one BaseMessage.
                        BaseMessage result = (BaseMessage) ApiInvoker.deserialize(response,  "", BaseMessage.class);
                        // Hands the BaseMessage to responseListener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Parse failures are reported as ApiError.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Receives request failures from the invoker.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Relays the error unchanged.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // A start-up ApiException is reported the same way.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Blocking GET of /v1/admin/groups/{id}/apiKey, returning the group's key as a GroupApiKey.
     * For id 5 the path is /v1/admin/groups/5/apiKey.
     */
    public GroupApiKey getApiKeyUsingGET(Long id) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // GET sends no body.
        Object localVarPostBody = null;
        
        // verify the required parameter 'id' is set
        if (id == null) {
            new ApiError( "Missing the required parameter 'id' when calling getApiKeyUsingGET", new ApiException(400, "Missing the required parameter 'id' when calling getApiKeyUsingGET"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{id}/apiKey"
            .replaceAll("\\{id\\}", apiInvoker.escapeString(id.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // A JSON content type is declared even for GET.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // application/json is selected.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // The key request also names the JWT scheme.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Failures are handled below in the same way as in the other blocking calls.
        try {
            // Performs the GET and waits for the reply.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "GET", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // A null reply means a null result.
            if(localVarResponse != null){
                // Parses one GroupApiKey.
                return (GroupApiKey) ApiInvoker.deserialize(localVarResponse,  "", GroupApiKey.class);
            }
            else {
                // No body, no key object.
                return null;
            }
        } catch (ApiException ex) {
           // Rethrows an ApiException unchanged.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Rethrows interruption.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Checks for an ApiError cause that might carry the HTTP reply.
        	if(ex.getCause() instanceof ApiError) {
	            // Cast after the type check.
	            ApiError error = (ApiError) ex.getCause();
	            // Needs the reply for its status code.
	            if(error.networkResponse != null){
	            	// Converts to ApiException with that status, for example 401 becomes
	            	// ApiException(401, message).
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Otherwise rethrows the wrapper.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts propagate.
           throw ex;
        }
    }
            
    /**
     * Callback form of the API key fetch, delivering a GroupApiKey or an ApiError.
     */
    public void getApiKeyUsingGET(Long id, final Response.Listener<GroupApiKey> responseListener, final Response.ErrorListener errorListener) {
        // No body for GET.
        Object localVarPostBody = null;
        
        // verify the required parameter 'id' is set
        if (id == null) {
            new ApiError( "Missing the required parameter 'id' when calling getApiKeyUsingGET", new ApiException(400, "Missing the required parameter 'id' when calling getApiKeyUsingGET"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{id}/apiKey"
            .replaceAll("\\{format\\}", "json")
            .replaceAll("\\{id\\}", apiInvoker.escapeString(id.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type as declared.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only starting the request can throw inside this block.
        try {
            // Queues the GET for the key.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "GET", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Raw reply arrives here.
                @Override
                public void onResponse(String response) {
                    // Parsing is guarded inside the callback.
                    try{
                        // Builds one GroupApiKey from the text.
                        GroupApiKey result = (GroupApiKey) ApiInvoker.deserialize(response,  "", GroupApiKey.class);
                        // Sends the parsed key to responseListener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Wraps a parse failure for errorListener.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Receives request failures.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Passes them on unchanged.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // Start-up failures also go to errorListener.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Returns the root URL that later requests will use: the initial value or whatever setBasePath
     * stored last.
     */
    public String getBasePath() {
        return basePath;
    }

    /**
     * Exposes the invoker so callers can configure it; addHeader goes through this accessor.
     */
    public ApiInvoker getInvoker() {
        return apiInvoker;
    }

    /**
     * Blocking GET of /v1/admin/groups, returning every group the reply lists. It takes no
     * arguments, so the path needs no substitution.
     */
    public List<Group> getListUsingGET1() throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // No request body for the listing.
        Object localVarPostBody = null;
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups";
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // Single JSON content type.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // application/json is chosen.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme for the listing.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Failures are rethrown or converted below.
        try {
            // Sends the GET and waits for the reply text.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "GET", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // A null reply gives a null list, not an empty one.
            if(localVarResponse != null){
                // The array argument makes deserialize build a List of Group elements; the cast to
                // List<Group> is unchecked at runtime.
                return (List<Group>) ApiInvoker.deserialize(localVarResponse,  "array", Group.class);
            }
            else {
                // Null is returned when there is no body.
                return null;
            }
        } catch (ApiException ex) {
           // Passes an ApiException through.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Passes interruption through.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Unwraps the ExecutionException to look for an ApiError.
        	if(ex.getCause() instanceof ApiError) {
	            // Casts the confirmed ApiError.
	            ApiError error = (ApiError) ex.getCause();
	            // Conversion requires the HTTP reply.
	            if(error.networkResponse != null){
	            	// Raises ApiException with the reply status and message.
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Leaves other failures wrapped.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts are rethrown.
           throw ex;
        }
    }
            
    /**
     * Callback form of the group listing; the parsed List<Group> or the failure arrives through
     * the listeners.
     */
    public void getListUsingGET1(final Response.Listener<List<Group>> responseListener, final Response.ErrorListener errorListener) {
        // Nothing to send with the GET.
        Object localVarPostBody = null;
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups"
            .replaceAll("\\{format\\}", "json");
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type declared.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only the start of the request can throw here.
        try {
            // Queues the listing request.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "GET", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Receives the reply text.
                @Override
                public void onResponse(String response) {
                    // Parse errors are caught here rather than by the caller.
                    try{
                        // Reads the reply as an array of Group through the array container
                        // argument.
                        List<Group> result = (List<Group>) ApiInvoker.deserialize(response,  "array", Group.class);
                        // Hands the list to responseListener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Reports a parse failure as ApiError.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Receives request failures.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Forwards them unchanged.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // A start-up failure goes to errorListener too.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Blocking GET of /v1/admin/groups/{groupId}/users, returning the group's user role mappings
     * as a list. It shares its path with createUserUsingPATCH, and GET rather than PATCH selects
     * this operation.
     */
    public List<UserRoleMapping> getUserListUsingGET(Long groupId) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // GET sends no body.
        Object localVarPostBody = null;
        
        // verify the required parameter 'groupId' is set
        if (groupId == null) {
            new ApiError( "Missing the required parameter 'groupId' when calling getUserListUsingGET", new ApiException(400, "Missing the required parameter 'groupId' when calling getUserListUsingGET"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{groupId}/users"
            .replaceAll("\\{groupId\\}", apiInvoker.escapeString(groupId.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type declared.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // application/json is chosen.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Failures below are rethrown or converted.
        try {
            // Issues the GET and waits.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "GET", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // A null reply gives a null list.
            if(localVarResponse != null){
                // Builds a List of UserRoleMapping via the array container argument.
                return (List<UserRoleMapping>) ApiInvoker.deserialize(localVarResponse,  "array", UserRoleMapping.class);
            }
            else {
                // Null when no body arrives.
                return null;
            }
        } catch (ApiException ex) {
           // An ApiException propagates unchanged.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Interruption propagates unchanged.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Inspects the cause for an ApiError with a reply.
        	if(ex.getCause() instanceof ApiError) {
	            // Casts after the check.
	            ApiError error = (ApiError) ex.getCause();
	            // Only a present reply supplies a status code.
	            if(error.networkResponse != null){
	            	// Converts the reply status into ApiException, for example 500 becomes
	            	// ApiException(500, message).
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Otherwise rethrows the wrapper.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts are passed on.
           throw ex;
        }
    }
            
    /**
     * Callback form of the group user listing. It returns at once, and the List<UserRoleMapping>
     * or error arrives later.
     */
    public void getUserListUsingGET(Long groupId, final Response.Listener<List<UserRoleMapping>> responseListener, final Response.ErrorListener errorListener) {
        // No body for the GET.
        Object localVarPostBody = null;
        
        // verify the required parameter 'groupId' is set
        if (groupId == null) {
            new ApiError( "Missing the required parameter 'groupId' when calling getUserListUsingGET", new ApiException(400, "Missing the required parameter 'groupId' when calling getUserListUsingGET"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{groupId}/users"
            .replaceAll("\\{format\\}", "json")
            .replaceAll("\\{groupId\\}", apiInvoker.escapeString(groupId.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type declared.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only starting the request can throw here.
        try {
            // Queues the user listing request.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "GET", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Raw reply arrives here.
                @Override
                public void onResponse(String response) {
                    // Guards the parse inside the callback.
                    try{
                        // Parses an array of UserRoleMapping.
                        List<UserRoleMapping> result = (List<UserRoleMapping>) ApiInvoker.deserialize(response,  "array", UserRoleMapping.class);
                        // Passes the list to responseListener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Wraps a parse failure as ApiError.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Receives request failures.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Relays them untouched.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // Start-up failures go to errorListener.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Blocking GET of one group at /v1/admin/groups/{id}, returning a Group. For id 3 the path is
     * /v1/admin/groups/3.
     */
    public Group getUsingGET1(Long id) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // No body for GET.
        Object localVarPostBody = null;
        
        // verify the required parameter 'id' is set
        if (id == null) {
            new ApiError( "Missing the required parameter 'id' when calling getUsingGET1", new ApiException(400, "Missing the required parameter 'id' when calling getUsingGET1"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{id}"
            .replaceAll("\\{id\\}", apiInvoker.escapeString(id.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type declared.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // application/json is used.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Failures are rethrown or converted below.
        try {
            // Performs the GET and waits.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "GET", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // A null reply gives a null group.
            if(localVarResponse != null){
                // Parses one Group.
                return (Group) ApiInvoker.deserialize(localVarResponse,  "", Group.class);
            }
            else {
                // Returned when the body is absent.
                return null;
            }
        } catch (ApiException ex) {
           // Rethrows an ApiException.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Rethrows interruption.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Searches the wrapper for an ApiError.
        	if(ex.getCause() instanceof ApiError) {
	            // Casts the confirmed ApiError.
	            ApiError error = (ApiError) ex.getCause();
	            // Needs the reply for the status.
	            if(error.networkResponse != null){
	            	// Throws ApiException with the reply's status code and message.
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Falls back to the original wrapper.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts propagate.
           throw ex;
        }
    }
            
    /**
     * Callback form of the single-group GET, delivering a Group or an ApiError.
     */
    public void getUsingGET1(Long id, final Response.Listener<Group> responseListener, final Response.ErrorListener errorListener) {
        // No body is sent.
        Object localVarPostBody = null;
        
        // verify the required parameter 'id' is set
        if (id == null) {
            new ApiError( "Missing the required parameter 'id' when calling getUsingGET1", new ApiException(400, "Missing the required parameter 'id' when calling getUsingGET1"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{id}"
            .replaceAll("\\{format\\}", "json")
            .replaceAll("\\{id\\}", apiInvoker.escapeString(id.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // Single JSON content type.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only the start of the request can throw inside this block.
        try {
            // Queues the GET for the group.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "GET", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Receives the reply text.
                @Override
                public void onResponse(String response) {
                    // Catches parse errors inside the callback.
                    try{
                        // Builds one Group.
                        Group result = (Group) ApiInvoker.deserialize(response,  "", Group.class);
                        // Delivers the group to responseListener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Turns a parse failure into ApiError.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Handles request failures.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Forwards them unchanged.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // Start-up errors go to errorListener.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Replaces the root URL for requests built afterwards. Requests already started keep the value
     * they were given, because each method passes basePath when it calls the invoker.
     */
    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    /**
     * Blocking PATCH of one member's role at /v1/admin/groups/{groupId}/users/{userId} with
     * groupUserRoleUpdate as the JSON body, returning a UserRoleGroup. The body sits between the
     * two ids in the argument list. For groupId 7 and userId 12 the path is
     * /v1/admin/groups/7/users/12.
     */
    public UserRoleGroup updateUserUsingPATCH(Long groupId, GroupUserRoleUpdate groupUserRoleUpdate, Long userId) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // The role update object becomes the request body.
        Object localVarPostBody = groupUserRoleUpdate;
        
        // verify the required parameter 'groupId' is set
        if (groupId == null) {
            new ApiError( "Missing the required parameter 'groupId' when calling updateUserUsingPATCH", new ApiException(400, "Missing the required parameter 'groupId' when calling updateUserUsingPATCH"));
        }
        
        // verify the required parameter 'groupUserRoleUpdate' is set
        if (groupUserRoleUpdate == null) {
            new ApiError( "Missing the required parameter 'groupUserRoleUpdate' when calling updateUserUsingPATCH", new ApiException(400, "Missing the required parameter 'groupUserRoleUpdate' when calling updateUserUsingPATCH"));
        }
        
        // verify the required parameter 'userId' is set
        if (userId == null) {
            new ApiError( "Missing the required parameter 'userId' when calling updateUserUsingPATCH", new ApiException(400, "Missing the required parameter 'userId' when calling updateUserUsingPATCH"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{groupId}/users/{userId}"
            .replaceAll("\\{groupId\\}", apiInvoker.escapeString(groupId.toString()))
            .replaceAll("\\{userId\\}", apiInvoker.escapeString(userId.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type for the body.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // application/json is chosen.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Failures below are rethrown or converted.
        try {
            // Sends the PATCH and waits for the reply.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "PATCH", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // A null reply gives a null result.
            if(localVarResponse != null){
                // Parses one UserRoleGroup.
                return (UserRoleGroup) ApiInvoker.deserialize(localVarResponse,  "", UserRoleGroup.class);
            }
            else {
                // Null without a body.
                return null;
            }
        } catch (ApiException ex) {
           // Passes an ApiException on.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Passes interruption on.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Looks for an ApiError cause with a reply.
        	if(ex.getCause() instanceof ApiError) {
	            // Casts after the check.
	            ApiError error = (ApiError) ex.getCause();
	            // Conversion depends on the reply being present.
	            if(error.networkResponse != null){
	            	// Raises ApiException carrying the reply's status.
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Other failures stay wrapped.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts propagate.
           throw ex;
        }
    }
            
    /**
     * Callback form of the member role PATCH, with the same argument order plus the two listeners.
     */
    public void updateUserUsingPATCH(Long groupId, GroupUserRoleUpdate groupUserRoleUpdate, Long userId, final Response.Listener<UserRoleGroup> responseListener, final Response.ErrorListener errorListener) {
        // The role update is passed as the body object.
        Object localVarPostBody = groupUserRoleUpdate;
        
        // verify the required parameter 'groupId' is set
        if (groupId == null) {
            new ApiError( "Missing the required parameter 'groupId' when calling updateUserUsingPATCH", new ApiException(400, "Missing the required parameter 'groupId' when calling updateUserUsingPATCH"));
        }
        
        // verify the required parameter 'groupUserRoleUpdate' is set
        if (groupUserRoleUpdate == null) {
            new ApiError( "Missing the required parameter 'groupUserRoleUpdate' when calling updateUserUsingPATCH", new ApiException(400, "Missing the required parameter 'groupUserRoleUpdate' when calling updateUserUsingPATCH"));
        }
        
        // verify the required parameter 'userId' is set
        if (userId == null) {
            new ApiError( "Missing the required parameter 'userId' when calling updateUserUsingPATCH", new ApiException(400, "Missing the required parameter 'userId' when calling updateUserUsingPATCH"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{groupId}/users/{userId}"
            .replaceAll("\\{format\\}", "json")
            .replaceAll("\\{groupId\\}", apiInvoker.escapeString(groupId.toString()))
            .replaceAll("\\{userId\\}", apiInvoker.escapeString(userId.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only the start of the request can throw here.
        try {
            // Queues the PATCH with both ids substituted.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "PATCH", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Receives the reply text.
                @Override
                public void onResponse(String response) {
                    // Guards parsing within the callback.
                    try{
                        // Parses one UserRoleGroup.
                        UserRoleGroup result = (UserRoleGroup) ApiInvoker.deserialize(response,  "", UserRoleGroup.class);
                        // Delivers it to responseListener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Wraps a parse failure for errorListener.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Receives request failures.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Forwards them unchanged.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // A start-up failure goes to errorListener.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }

    /**
     * Blocking PATCH of a group at /v1/admin/groups/{id} with groupUpdate as the JSON body,
     * returning the resulting Group. It uses the same body type as createUsingPOST1 but targets an
     * existing id.
     */
    public Group updateUsingPATCH1(GroupUpdate groupUpdate, Long id) throws TimeoutException, ExecutionException, InterruptedException, ApiException {
        // The GroupUpdate is sent as the body object.
        Object localVarPostBody = groupUpdate;
        
        // verify the required parameter 'groupUpdate' is set
        if (groupUpdate == null) {
            new ApiError( "Missing the required parameter 'groupUpdate' when calling updateUsingPATCH1", new ApiException(400, "Missing the required parameter 'groupUpdate' when calling updateUsingPATCH1"));
        }
        
        // verify the required parameter 'id' is set
        if (id == null) {
            new ApiError( "Missing the required parameter 'id' when calling updateUsingPATCH1", new ApiException(400, "Missing the required parameter 'id' when calling updateUsingPATCH1"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{id}"
            .replaceAll("\\{id\\}", apiInvoker.escapeString(id.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // application/json is chosen.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Failures are rethrown or converted below.
        try {
            // Sends the PATCH and waits.
            String localVarResponse = apiInvoker.invokeApi(basePath, localVarPath, "PATCH", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames);
            // A null reply gives a null group.
            if(localVarResponse != null){
                // Parses one Group from the reply.
                return (Group) ApiInvoker.deserialize(localVarResponse,  "", Group.class);
            }
            else {
                // Null without a body.
                return null;
            }
        } catch (ApiException ex) {
           // Rethrows an ApiException.
           throw ex;
        }
        catch (InterruptedException ex) {
           // Rethrows interruption.
           throw ex;
        }
        catch (ExecutionException ex) {
        	// Checks the wrapped cause for an ApiError.
        	if(ex.getCause() instanceof ApiError) {
	            // Casts the confirmed ApiError.
	            ApiError error = (ApiError) ex.getCause();
	            // A reply is needed for the status code.
	            if(error.networkResponse != null){
	            	// Throws ApiException with the reply status and message.
	            	throw new ApiException(error.networkResponse.statusCode, error.getMessage());
	            }
        	}
        	// Otherwise rethrows the wrapper.
        	throw ex;
        }
        catch (TimeoutException ex) {
           // Timeouts propagate.
           throw ex;
        }
    }
            
    /**
     * Callback form of the group PATCH, returning immediately and reporting through the listeners.
     */
    public void updateUsingPATCH1(GroupUpdate groupUpdate, Long id, final Response.Listener<Group> responseListener, final Response.ErrorListener errorListener) {
        // The GroupUpdate is the body object.
        Object localVarPostBody = groupUpdate;
        
        // verify the required parameter 'groupUpdate' is set
        if (groupUpdate == null) {
            new ApiError( "Missing the required parameter 'groupUpdate' when calling updateUsingPATCH1", new ApiException(400, "Missing the required parameter 'groupUpdate' when calling updateUsingPATCH1"));
        }
        
        // verify the required parameter 'id' is set
        if (id == null) {
            new ApiError( "Missing the required parameter 'id' when calling updateUsingPATCH1", new ApiException(400, "Missing the required parameter 'id' when calling updateUsingPATCH1"));
        }
        
        // create path and map variables
        String localVarPath = "/v1/admin/groups/{id}"
            .replaceAll("\\{format\\}", "json")
            .replaceAll("\\{id\\}", apiInvoker.escapeString(id.toString()));
        
        // query params
        List<Pair> localVarQueryParams = new ArrayList<Pair>();
        
        // header params
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // form params
        Map<String, String> localVarFormParams = new HashMap<String, String>();

        // JSON content type.
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Resolves to application/json.
        String localVarContentType = localVarContentTypes.length > 0 ? localVarContentTypes[0] : "application/json";

        if (localVarContentType.startsWith("multipart/form-data")) {
            localVarPostBody = Multipart.create().build();
        }

        // JWT scheme name.
        String[] localVarAuthNames = new String[] { "JWT" };

        // Only starting the request can throw here.
        try {
            // Queues the PATCH against the escaped id.
            apiInvoker.invokeApiAsync(basePath, localVarPath, "PATCH", localVarQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarContentType, localVarAuthNames, new Response.Listener<String>(){

                // Receives the reply text.
                @Override
                public void onResponse(String response) {
                    // Catches parse errors in the callback.
                    try{
                        // Parses one Group.
                        Group result = (Group) ApiInvoker.deserialize(response,  "", Group.class);
                        // Delivers the Group to responseListener.
                        responseListener.onResponse(result);
                    }
                    catch (ApiException e){
                        // Wraps a parse failure as ApiError.
                        errorListener.onErrorResponse(new ApiError(e));
                    }
                }
            }, new Response.ErrorListener() {
    
                            // Handles request failures.
                            @Override
                            public void onErrorResponse(ApiError error) {
                                // Relays them unchanged.
                                errorListener.onErrorResponse(error);
                }
            });
        } catch (ApiException ex) {
            // Start-up failures are reported through errorListener as well.
            errorListener.onErrorResponse(new ApiError(ex));
        }
    }
}
