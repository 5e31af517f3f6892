/*
 * Wraps the user administration endpoints under /v1/admin/users as pairs of calls: a blocking form
 * that returns the converted reply, and a callback form that reports through listener objects.
 * Both forms follow the same steps. They put the id into the path template, pick application/json
 * as the content type, name the JWT scheme, and hand everything with basePath to the shared
 * apiInvoker, through l for blocking calls and m for callbacks. The reply text goes to b_2.c with
 * the target class, plus "array" when a list is expected. basePath and apiInvoker are the only
 * state the calls share, so setBasePath and addHeader affect requests made after them.
 */
package it.bz.beacon.beaconsuedtirolsdk.swagger.client.api;

import c.a.b.p;
import c.a.b.u;

import e.c.a.a;
import e.c.a.b_2;
import e.c.a.d_2;

import i.a.a.q.f.k;

import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.BaseMessage;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.GroupApiKey;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.PasswordChange;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.PasswordReset;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.User;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.UserCreation;
import it.bz.beacon.beaconsuedtirolsdk.swagger.client.model.UserUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Each method builds its own path, query list, header map and form map, so nothing from one
 * request carries into the next except basePath and apiInvoker.
 */
public class UserControllerApi {
  /**
   * Root put in front of every path, so with this value the user collection is reached at basePath
   * followed by /v1/admin/users; setBasePath replaces it for later calls.
   */
  String basePath = "https://api.sdk-backend.example";
  /**
   * Obtained once from b_2.f() when the object is created; blocking requests (l), callback
   * requests (m), the id conversion (d) and addHeader all go through this same object.
   */
  b_2 apiInvoker = b_2.f();

  /**
   * Hands the pair to the invoker's a method instead of storing it here; the headerParams maps
   * built in each request stay empty, so an added header can reach requests only by way of the
   * invoker.
   */
  public void addHeader(String key, String value) {
    getInvoker().a(key, value);
  }

  /**
   * Blocking PATCH that sends the PasswordChange body and returns the server's BaseMessage, or
   * null when l gives back no text; the calling thread waits inside l until a result or an
   * exception arrives.
   */
  public BaseMessage changePasswordUsingPATCH(Long id, PasswordChange body) throws TimeoutException, ExecutionException, InterruptedException, a {
    Object postBody = body;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      new u("Missing the required parameter 'id' when calling changePasswordUsingPATCH", new a(400, "Missing the required parameter 'id' when calling changePasswordUsingPATCH"));
    }
    
    // verify the required parameter 'body' is set
    if (body == null) {
      new u("Missing the required parameter 'passwordChange' when calling changePasswordUsingPATCH", new a(400, "Missing the required parameter 'passwordChange' when calling changePasswordUsingPATCH"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}/change-password".replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    // The path now holds the converted id: id 7 gives /v1/admin/users/ followed by
    // apiInvoker.d("7") and /change-password. The query list and both maps start and stay empty,
    // because this endpoint takes its data from the path and the body.
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    // Only one content type is listed, so contentType below resolves to application/json; the
    // fallback after the colon applies only if this array were empty.
    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    // A multipart type would swap the body for the object from k.g().e(); with application/json
    // the PasswordChange object stays as postBody.
    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    // Scheme names handed to the invoker with the request; which credentials they select is
    // decided inside the invoker.
    String[] authNames = new String[] { "JWT" };

    try {
      // l returns the reply as a String once the request has finished, built from basePath, the
      // filled path, the method name and the body.
      String response = apiInvoker.l(basePath, path, "PATCH", queryParams, postBody, headerParams, formParams, contentType, authNames);
      if (response != null){
        // The reply text and the target class go to b_2.c; an empty second argument is used for
        // single objects, while the list endpoints pass "array".
        return (BaseMessage) b_2.c(response, "", BaseMessage.class);
      }
      else {
        return null;
      }
    } 
    catch (a ex) {
      // Errors of type a raised by l or by b_2.c pass to the caller unchanged.
      throw ex;
    }
    catch (InterruptedException ex) {
      throw ex;
    }
    catch (ExecutionException ex) {
      // An ExecutionException whose cause is a u with a non-null e is rethrown as an a built from
      // e.a and the u's message. That int slot receives 400 in the missing-parameter errors. Any
      // other cause, or a u without e, leads to the original exception being rethrown below.
      if(ex.getCause() instanceof u) {
        u volleyError = (u) ex.getCause();
        if (volleyError.e != null ) {
          throw new a(volleyError.e.a, volleyError.getMessage());
        }
      }
      throw ex;
    }
    catch (TimeoutException ex) {
      throw ex;
    }
  }
      
  /**
   * Callback form of changePasswordUsingPATCH. It returns at once and reports the BaseMessage to
   * responseListener and failures to errorListener instead of throwing a.
   */
  public void changePasswordUsingPATCH (Long id, PasswordChange body, final p.b_2<BaseMessage> responseListener, final p.a errorListener) {
    Object postBody = body;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      // A missing id is reported as a u wrapping an a with code 400, and the return right after
      // stops the method before id.toString() is reached.
      errorListener.onErrorResponse(new u("Missing the required parameter 'id' when calling changePasswordUsingPATCH", new a(400, "Missing the required parameter 'id' when calling changePasswordUsingPATCH")));
      return;
    }
    
    // verify the required parameter 'body' is set
    if (body == null) {
      new u("Missing the required parameter 'passwordChange' when calling changePasswordUsingPATCH", new a(400, "Missing the required parameter 'passwordChange' when calling changePasswordUsingPATCH"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}/change-password".replaceAll("\\{format\\}","json").replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    // The {format} replacement finds no placeholder in this template and leaves it as written;
    // only {id} is substituted.
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      // m returns nothing. The first callback receives the reply text, and the second receives a u
      // describing a failed request.
      apiInvoker.m(basePath, path, "PATCH", queryParams, postBody, headerParams, formParams, contentType, authNames, new p.b_2<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // A failure inside b_2.c is caught here and turned into a u, so conversion errors
            // reach errorListener instead of responseListener being called.
            responseListener.onResponse((BaseMessage) b_2.c(localVarResponse, "", BaseMessage.class));
          } catch (a exception) {
            errorListener.onErrorResponse(new u(exception));
          }
        }
      }, new p.a() {
          @Override
          public void onErrorResponse(u error) {
            // Request failures from the invoker are forwarded without change.
            errorListener.onErrorResponse(error);
          }
        }
      );
    } catch(a ex) {
      // An a thrown while m starts the request is wrapped in a u, so this method does not throw a
      // even though it calls code that can.
      errorListener.onErrorResponse(new u(ex));
    }
  }
  
  /**
   * Blocking POST that creates a user from the UserCreation body and returns the User read from
   * the reply, or null when l yields no text.
   */
  public User createUsingPOST4(UserCreation body) throws TimeoutException, ExecutionException, InterruptedException, a {
    Object postBody = body;
    
    // verify the required parameter 'body' is set
    if (body == null) {
      new u("Missing the required parameter 'userCreation' when calling createUsingPOST4", new a(400, "Missing the required parameter 'userCreation' when calling createUsingPOST4"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users".replaceAll("\\{format\\}", "json");

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    // The collection path has no {id}, so the template is used exactly as written; with the
    // default root the request goes to basePath plus /v1/admin/users.
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    // Same single scheme name as the other calls in this class.
    String[] authNames = new String[] { "JWT" };

    try {
      // Exceptions follow the same rules as in changePasswordUsingPATCH: a, InterruptedException
      // and TimeoutException pass through, and an ExecutionException is unwrapped only when its
      // cause is a u that carries e.
      String response = apiInvoker.l(basePath, path, "POST", queryParams, postBody, headerParams, formParams, contentType, authNames);
      if (response != null){
        return (User) b_2.c(response, "", User.class);
      }
      else {
        return null;
      }
    } 
    catch (a ex) {
      throw ex;
    }
    catch (InterruptedException ex) {
      throw ex;
    }
    catch (ExecutionException ex) {
      if(ex.getCause() instanceof u) {
        u volleyError = (u) ex.getCause();
        if (volleyError.e != null ) {
          throw new a(volleyError.e.a, volleyError.getMessage());
        }
      }
      throw ex;
    }
    catch (TimeoutException ex) {
      throw ex;
    }
  }
      
  /**
   * Callback form of createUsingPOST4; on success responseListener receives the User built from
   * the reply text.
   */
  public void createUsingPOST4 (UserCreation body, final p.b_2<User> responseListener, final p.a errorListener) {
    Object postBody = body;
    
    // verify the required parameter 'body' is set
    if (body == null) {
      new u("Missing the required parameter 'userCreation' when calling createUsingPOST4", new a(400, "Missing the required parameter 'userCreation' when calling createUsingPOST4"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users".replaceAll("\\{format\\}","json");

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      // Posts to the same URL as the callback form of getListUsingGET6; the two requests differ
      // only in the method and the body.
      apiInvoker.m(basePath, path, "POST", queryParams, postBody, headerParams, formParams, contentType, authNames, new p.b_2<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // b_2.c with an empty second argument and User.class gives the single User passed to
            // responseListener.
            responseListener.onResponse((User) b_2.c(localVarResponse, "", User.class));
          } catch (a exception) {
            errorListener.onErrorResponse(new u(exception));
          }
        }
      }, new p.a() {
          @Override
          public void onErrorResponse(u error) {
            errorListener.onErrorResponse(error);
          }
        }
      );
    } catch(a ex) {
      errorListener.onErrorResponse(new u(ex));
    }
  }
  
  /**
   * Blocking DELETE for one user. postBody stays null, so no body is sent, and the reply is read
   * as a BaseMessage.
   */
  public BaseMessage deleteUsingDELETE1(Long id) throws TimeoutException, ExecutionException, InterruptedException, a {
    Object postBody = null;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      new u("Missing the required parameter 'id' when calling deleteUsingDELETE1", new a(400, "Missing the required parameter 'id' when calling deleteUsingDELETE1"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}".replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    // Path example: id 15 gives /v1/admin/users/ plus apiInvoker.d("15"). getUsingGET4 and
    // updateUsingPATCH2 use the same path, so the method string alone tells the three requests
    // apart.
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      // Even without a body, contentType and authNames are still passed, so this call has the same
      // argument list as every other call to l here.
      String response = apiInvoker.l(basePath, path, "DELETE", queryParams, postBody, headerParams, formParams, contentType, authNames);
      if (response != null){
        return (BaseMessage) b_2.c(response, "", BaseMessage.class);
      }
      else {
        return null;
      }
    } 
    catch (a ex) {
      throw ex;
    }
    catch (InterruptedException ex) {
      throw ex;
    }
    catch (ExecutionException ex) {
      if(ex.getCause() instanceof u) {
        u volleyError = (u) ex.getCause();
        if (volleyError.e != null ) {
          throw new a(volleyError.e.a, volleyError.getMessage());
        }
      }
      throw ex;
    }
    catch (TimeoutException ex) {
      throw ex;
    }
  }
      
  /**
   * Callback DELETE; a null id is reported through errorListener and no request is started.
   */
  public void deleteUsingDELETE1 (Long id, final p.b_2<BaseMessage> responseListener, final p.a errorListener) {
    Object postBody = null;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      errorListener.onErrorResponse(new u("Missing the required parameter 'id' when calling deleteUsingDELETE1", new a(400, "Missing the required parameter 'id' when calling deleteUsingDELETE1")));
      return;
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}".replaceAll("\\{format\\}","json").replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      // The DELETE goes through m with a null body, and the success callback reads the reply as a
      // BaseMessage.
      apiInvoker.m(basePath, path, "DELETE", queryParams, postBody, headerParams, formParams, contentType, authNames, new p.b_2<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            responseListener.onResponse((BaseMessage) b_2.c(localVarResponse, "", BaseMessage.class));
          } catch (a exception) {
            errorListener.onErrorResponse(new u(exception));
          }
        }
      }, new p.a() {
          @Override
          public void onErrorResponse(u error) {
            errorListener.onErrorResponse(error);
          }
        }
      );
    } catch(a ex) {
      errorListener.onErrorResponse(new u(ex));
    }
  }
  
  /**
   * Blocking GET for the GroupApiKey entries of a user id, returned as a List, or null when l
   * returns no text.
   */
  public List<GroupApiKey> getApiKeyUsingGET1(Long id) throws TimeoutException, ExecutionException, InterruptedException, a {
    Object postBody = null;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      new u("Missing the required parameter 'id' when calling getApiKeyUsingGET1", new a(400, "Missing the required parameter 'id' when calling getApiKeyUsingGET1"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}/apiKey".replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    // Path example: id 3 gives /v1/admin/users/ plus d("3") plus /apiKey; no query parameters are
    // added to the list.
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      String response = apiInvoker.l(basePath, path, "GET", queryParams, postBody, headerParams, formParams, contentType, authNames);
      if (response != null){
        // Passing "array" with GroupApiKey.class asks b_2.c for a list of that element type. The
        // cast to List<GroupApiKey> is unchecked under generic erasure, so a wrong element type
        // would show only when an element is read.
        return (List<GroupApiKey>) b_2.c(response, "array", GroupApiKey.class);
      }
      else {
        return null;
      }
    } 
    catch (a ex) {
      throw ex;
    }
    catch (InterruptedException ex) {
      throw ex;
    }
    catch (ExecutionException ex) {
      if(ex.getCause() instanceof u) {
        u volleyError = (u) ex.getCause();
        if (volleyError.e != null ) {
          throw new a(volleyError.e.a, volleyError.getMessage());
        }
      }
      throw ex;
    }
    catch (TimeoutException ex) {
      throw ex;
    }
  }
      
  /**
   * Callback form of getApiKeyUsingGET1; responseListener receives the list built by b_2.c.
   */
  public void getApiKeyUsingGET1 (Long id, final p.b_2<List<GroupApiKey>> responseListener, final p.a errorListener) {
    Object postBody = null;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      errorListener.onErrorResponse(new u("Missing the required parameter 'id' when calling getApiKeyUsingGET1", new a(400, "Missing the required parameter 'id' when calling getApiKeyUsingGET1")));
      return;
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}/apiKey".replaceAll("\\{format\\}","json").replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      apiInvoker.m(basePath, path, "GET", queryParams, postBody, headerParams, formParams, contentType, authNames, new p.b_2<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // Same "array" conversion as the blocking form; if b_2.c throws a, the list listener
            // is skipped and errorListener gets the wrapped error.
            responseListener.onResponse((List<GroupApiKey>) b_2.c(localVarResponse, "array", GroupApiKey.class));
          } catch (a exception) {
            errorListener.onErrorResponse(new u(exception));
          }
        }
      }, new p.a() {
          @Override
          public void onErrorResponse(u error) {
            errorListener.onErrorResponse(error);
          }
        }
      );
    } catch(a ex) {
      errorListener.onErrorResponse(new u(ex));
    }
  }
  
  /**
   * Returns the root the next request will use, including any value set through setBasePath.
   */
  public String getBasePath() {
    return basePath;
  }
  
  /**
   * Returns the same invoker object that every request in this class uses; addHeader reaches it
   * through this getter.
   */
  public b_2 getInvoker() {
    return apiInvoker;
  }
  
  /**
   * Blocking GET on the user collection. It takes no arguments, so there is nothing to check, and
   * it returns the reply read with "array" and User.class.
   */
  public List<User> getListUsingGET6() throws TimeoutException, ExecutionException, InterruptedException, a {
    Object postBody = null;
    

    // create path and map variables
    String path = "/v1/admin/users".replaceAll("\\{format\\}", "json");

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      String response = apiInvoker.l(basePath, path, "GET", queryParams, postBody, headerParams, formParams, contentType, authNames);
      if (response != null){
        // The reply is read as a list of User; null is returned only when l gives a null string.
        return (List<User>) b_2.c(response, "array", User.class);
      }
      else {
        return null;
      }
    } 
    catch (a ex) {
      throw ex;
    }
    catch (InterruptedException ex) {
      throw ex;
    }
    catch (ExecutionException ex) {
      if(ex.getCause() instanceof u) {
        u volleyError = (u) ex.getCause();
        if (volleyError.e != null ) {
          throw new a(volleyError.e.a, volleyError.getMessage());
        }
      }
      throw ex;
    }
    catch (TimeoutException ex) {
      throw ex;
    }
  }
      
  /**
   * Callback form of getListUsingGET6; with no parameters to check, the request is started
   * straight away.
   */
  public void getListUsingGET6 (final p.b_2<List<User>> responseListener, final p.a errorListener) {
    Object postBody = null;
    

    // create path and map variables
    String path = "/v1/admin/users".replaceAll("\\{format\\}","json");

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      apiInvoker.m(basePath, path, "GET", queryParams, postBody, headerParams, formParams, contentType, authNames, new p.b_2<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // The success callback turns the text into a List<User> before handing it on.
            responseListener.onResponse((List<User>) b_2.c(localVarResponse, "array", User.class));
          } catch (a exception) {
            errorListener.onErrorResponse(new u(exception));
          }
        }
      }, new p.a() {
          @Override
          public void onErrorResponse(u error) {
            errorListener.onErrorResponse(error);
          }
        }
      );
    } catch(a ex) {
      errorListener.onErrorResponse(new u(ex));
    }
  }
  
  /**
   * Blocking GET for one user by id; returns the User, or null when l yields no text.
   */
  public User getUsingGET4(Long id) throws TimeoutException, ExecutionException, InterruptedException, a {
    Object postBody = null;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      new u("Missing the required parameter 'id' when calling getUsingGET4", new a(400, "Missing the required parameter 'id' when calling getUsingGET4"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}".replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      // Uses GET on the path that deleteUsingDELETE1 and updateUsingPATCH2 also use; only the
      // method string differs.
      String response = apiInvoker.l(basePath, path, "GET", queryParams, postBody, headerParams, formParams, contentType, authNames);
      if (response != null){
        return (User) b_2.c(response, "", User.class);
      }
      else {
        return null;
      }
    } 
    catch (a ex) {
      throw ex;
    }
    catch (InterruptedException ex) {
      throw ex;
    }
    catch (ExecutionException ex) {
      if(ex.getCause() instanceof u) {
        u volleyError = (u) ex.getCause();
        if (volleyError.e != null ) {
          throw new a(volleyError.e.a, volleyError.getMessage());
        }
      }
      throw ex;
    }
    catch (TimeoutException ex) {
      throw ex;
    }
  }
      
  /**
   * Callback form of getUsingGET4; a null id ends it early through errorListener.
   */
  public void getUsingGET4 (Long id, final p.b_2<User> responseListener, final p.a errorListener) {
    Object postBody = null;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      errorListener.onErrorResponse(new u("Missing the required parameter 'id' when calling getUsingGET4", new a(400, "Missing the required parameter 'id' when calling getUsingGET4")));
      return;
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}".replaceAll("\\{format\\}","json").replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      apiInvoker.m(basePath, path, "GET", queryParams, postBody, headerParams, formParams, contentType, authNames, new p.b_2<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // The reply becomes one User, the same conversion the blocking getUsingGET4 applies.
            responseListener.onResponse((User) b_2.c(localVarResponse, "", User.class));
          } catch (a exception) {
            errorListener.onErrorResponse(new u(exception));
          }
        }
      }, new p.a() {
          @Override
          public void onErrorResponse(u error) {
            errorListener.onErrorResponse(error);
          }
        }
      );
    } catch(a ex) {
      errorListener.onErrorResponse(new u(ex));
    }
  }
  
  /**
   * Blocking PATCH that sends a PasswordReset body to the user's reset-password path and reads the
   * reply as a BaseMessage.
   */
  public BaseMessage resetPasswordUsingPATCH(Long id, PasswordReset body) throws TimeoutException, ExecutionException, InterruptedException, a {
    Object postBody = body;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      new u("Missing the required parameter 'id' when calling resetPasswordUsingPATCH", new a(400, "Missing the required parameter 'id' when calling resetPasswordUsingPATCH"));
    }
    
    // verify the required parameter 'body' is set
    if (body == null) {
      new u("Missing the required parameter 'passwordReset' when calling resetPasswordUsingPATCH", new a(400, "Missing the required parameter 'passwordReset' when calling resetPasswordUsingPATCH"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}/reset-password".replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    // Path example: id 9 gives /v1/admin/users/ plus d("9") plus /reset-password. Apart from this
    // suffix and the body type, the request matches changePasswordUsingPATCH.
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      // Sent as PATCH like changePasswordUsingPATCH, and its failures are converted by the same
      // catch rules below.
      String response = apiInvoker.l(basePath, path, "PATCH", queryParams, postBody, headerParams, formParams, contentType, authNames);
      if (response != null){
        return (BaseMessage) b_2.c(response, "", BaseMessage.class);
      }
      else {
        return null;
      }
    } 
    catch (a ex) {
      throw ex;
    }
    catch (InterruptedException ex) {
      throw ex;
    }
    catch (ExecutionException ex) {
      if(ex.getCause() instanceof u) {
        u volleyError = (u) ex.getCause();
        if (volleyError.e != null ) {
          throw new a(volleyError.e.a, volleyError.getMessage());
        }
      }
      throw ex;
    }
    catch (TimeoutException ex) {
      throw ex;
    }
  }
      
  /**
   * Callback form of resetPasswordUsingPATCH; the id is checked first, and its early return skips
   * everything after it.
   */
  public void resetPasswordUsingPATCH (Long id, PasswordReset body, final p.b_2<BaseMessage> responseListener, final p.a errorListener) {
    Object postBody = body;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      errorListener.onErrorResponse(new u("Missing the required parameter 'id' when calling resetPasswordUsingPATCH", new a(400, "Missing the required parameter 'id' when calling resetPasswordUsingPATCH")));
      return;
    }
    
    // verify the required parameter 'body' is set
    if (body == null) {
      new u("Missing the required parameter 'passwordReset' when calling resetPasswordUsingPATCH", new a(400, "Missing the required parameter 'passwordReset' when calling resetPasswordUsingPATCH"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}/reset-password".replaceAll("\\{format\\}","json").replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      // The PasswordReset object goes to m as postBody, with JSON given as the content type.
      apiInvoker.m(basePath, path, "PATCH", queryParams, postBody, headerParams, formParams, contentType, authNames, new p.b_2<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            responseListener.onResponse((BaseMessage) b_2.c(localVarResponse, "", BaseMessage.class));
          } catch (a exception) {
            errorListener.onErrorResponse(new u(exception));
          }
        }
      }, new p.a() {
          @Override
          public void onErrorResponse(u error) {
            errorListener.onErrorResponse(error);
          }
        }
      );
    } catch(a ex) {
      errorListener.onErrorResponse(new u(ex));
    }
  }
  
  /**
   * Changes the root for later calls on this object. Requests already started keep the String they
   * received, because basePath is read when each request is built.
   */
  public void setBasePath(String newBasePath) {
    basePath = newBasePath;
  }
  
  /**
   * Blocking PATCH on the user's own path with a UserUpdate body; returns the updated User read
   * from the reply, or null when there is no reply text.
   */
  public User updateUsingPATCH2(Long id, UserUpdate body) throws TimeoutException, ExecutionException, InterruptedException, a {
    Object postBody = body;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      new u("Missing the required parameter 'id' when calling updateUsingPATCH2", new a(400, "Missing the required parameter 'id' when calling updateUsingPATCH2"));
    }
    
    // verify the required parameter 'body' is set
    if (body == null) {
      new u("Missing the required parameter 'userUpdate' when calling updateUsingPATCH2", new a(400, "Missing the required parameter 'userUpdate' when calling updateUsingPATCH2"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}".replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      // Same path as getUsingGET4, but with PATCH and a body; these two are the only differences
      // between the two requests.
      String response = apiInvoker.l(basePath, path, "PATCH", queryParams, postBody, headerParams, formParams, contentType, authNames);
      if (response != null){
        return (User) b_2.c(response, "", User.class);
      }
      else {
        return null;
      }
    } 
    catch (a ex) {
      throw ex;
    }
    catch (InterruptedException ex) {
      throw ex;
    }
    catch (ExecutionException ex) {
      if(ex.getCause() instanceof u) {
        u volleyError = (u) ex.getCause();
        if (volleyError.e != null ) {
          throw new a(volleyError.e.a, volleyError.getMessage());
        }
      }
      throw ex;
    }
    catch (TimeoutException ex) {
      throw ex;
    }
  }
      
  /**
   * Callback form of updateUsingPATCH2; the User built from the reply is passed to
   * responseListener.
   */
  public void updateUsingPATCH2 (Long id, UserUpdate body, final p.b_2<User> responseListener, final p.a errorListener) {
    Object postBody = body;
    
    // verify the required parameter 'id' is set
    if (id == null) {
      errorListener.onErrorResponse(new u("Missing the required parameter 'id' when calling updateUsingPATCH2", new a(400, "Missing the required parameter 'id' when calling updateUsingPATCH2")));
      return;
    }
    
    // verify the required parameter 'body' is set
    if (body == null) {
      new u("Missing the required parameter 'userUpdate' when calling updateUsingPATCH2", new a(400, "Missing the required parameter 'userUpdate' when calling updateUsingPATCH2"));
    }
    

    // create path and map variables
    String path = "/v1/admin/users/{id}".replaceAll("\\{format\\}","json").replaceAll("\\{id\\}", apiInvoker.d(id.toString()));

    // query params
    List<d_2> queryParams = new ArrayList<d_2>();
    Map<String, String> headerParams = new HashMap<String, String>();
    Map<String, String> formParams = new HashMap<String, String>();

    

    String[] contentTypes = {
      "application/json"
    };
    String contentType = contentTypes.length > 0 ? contentTypes[0] : "application/json";

    if (contentType.startsWith("multipart/form-data")) {
      postBody = k.g().e();
    }

    String[] authNames = new String[] { "JWT" };

    try {
      apiInvoker.m(basePath, path, "PATCH", queryParams, postBody, headerParams, formParams, contentType, authNames, new p.b_2<String>() {
        @Override
        public void onResponse(String localVarResponse) {
          try {
            // The conversion to User runs inside the success callback, so a failure there goes to
            // errorListener as a new u instead of being thrown back into the invoker.
            responseListener.onResponse((User) b_2.c(localVarResponse, "", User.class));
          } catch (a exception) {
            errorListener.onErrorResponse(new u(exception));
          }
        }
      }, new p.a() {
          @Override
          public void onErrorResponse(u error) {
            errorListener.onErrorResponse(error);
          }
        }
      );
    } catch(a ex) {
      // An a raised while the request starts also ends up in errorListener, so in the callback
      // forms failures of type a or u arrive through errorListener.
      errorListener.onErrorResponse(new u(ex));
    }
  }
  
}
