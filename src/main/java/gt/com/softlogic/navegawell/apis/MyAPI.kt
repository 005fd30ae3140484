package gt.com.softlogic.navegawell.apis

import gt.com.softlogic.navegawell.models.ActivityModel
import gt.com.softlogic.navegawell.models.ActivityV2Model
import gt.com.softlogic.navegawell.models.AuthModel
import gt.com.softlogic.navegawell.models.RankingModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MyAPI {
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("email") email: String, @Field("password") password: String): Call<AuthModel>

    @GET("v2/activities")
    fun getActivityListV2(): Call<ActivityV2Model>

    @GET("activities")
    fun getActivityList(@Query("type") type: Int): Call<ActivityModel>

    @POST("activities/{id}/read")
    fun setReadState(@Path("id") id: Int): Call<String>

    @GET("ranking")
    fun getRankingList(): Call<RankingModel>
}
