/*
 * Declares Retrofit calls that each return an RxJava Observable. getDynamicCommandService builds
 * the implementation for a given base URL, and each relative path below resolves against that
 * host. The client built there adds no headers of its own, so authorization, accept and
 * content-type values are passed per call as parameters.
 */
package com.syrino.android.presenters.network;

import com.syrino.android.models.json.data.LinkedInTokenData;
import com.syrino.android.models.json.data.MaintenanceMessageData;
import com.syrino.android.models.json.data.jira.JiraObjectData;
import com.syrino.android.models.json.data.jira.JiraUserData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit HTTP actions against hosts other than the main API server.
 */
public interface DynamicCommandService
{
    /**
     * Exchanges an authorization code for an access token, sending every value, including the
     * client secret, as a query parameter.
     */
    @GET("oauth/v2/accessToken")
    Observable<LinkedInTokenData> getLinkedInAccessToken(
          @Query("grant_type") String grantType,
          @Query("code") String code,
          @Query("client_id") String clientId,
          @Query("client_secret") String clientSecret,
          @Query("redirect_uri") String redirectUri);

    /**
     * The path value is URL-encoded before it is inserted, so a '/' in it is escaped instead of
     * adding segments.
     */
    @GET("{path}")
    Observable<MaintenanceMessageData> getMaintenanceMessage(
            @Path("path") String path);

    // Jira

    @POST("rest/api/2/issue")
    Observable<JiraObjectData> jiraFileBug(
            @Header("Authorization") String authToken,
            @Header("Accept") String acceptHeader,
            @Header("Content-Type") String contentTypeHeader,
            @Body Map<String, Object> bugDataMap);

    /**
     * Searches the users assignable in the given project who match the query text.
     */
    @GET("rest/api/3/user/assignable/search")
    Observable<List<JiraUserData>> jiraGetUsers(
            @Header("Authorization") String authToken,
            @Header("Accept") String acceptHeader,
            @Query("project") String jiraProjectId,
            @Query("query") String searchQuery);

    /**
     * Sends one multipart file part to the given issue; the caller supplies the X-Atlassian-Token
     * header value.
     */
    @Multipart
    @POST("rest/api/2/issue/{issue}/attachments")
    Observable<List<JiraObjectData>> jiraUploadFile(
            @Header("Authorization") String authToken,
            @Header("X-Atlassian-Token") String atlassianTokenPartHeader,
            @Path(value = "issue", encoded = false) String issueId,
            @Part MultipartBody.Part file
    );
}
