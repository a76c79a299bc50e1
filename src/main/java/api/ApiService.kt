package api

import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The storage upload service: a POST-policy form sent to the storage base URL with the signed
 * fields that ActivityApi.uploadFile handed out, the file last, in the part named "file".
 */
interface ApiService {

    @Multipart
    @POST(".")
    suspend fun uploadToStorage(
        @Part("key") key: String,
        @Part("bucket") bucket: String,
        @Part("acl") acl: String,
        @Part("policy") policy: String,
        @Part("x-amz-signature") signature: String,
        @Part("x-amz-credential") credential: String,
        @Part("x-amz-security-token") token: String,
        @Part file: MultipartBody.Part
    )
}
