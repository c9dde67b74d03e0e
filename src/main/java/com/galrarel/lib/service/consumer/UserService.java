/*
 * Declares the Retrofit endpoints for consumer user accounts. Each method returns an unexecuted
 * Call whose request body is the given model, POSTed to a relative path that is resolved against
 * the Retrofit instance's base URL. changePassword wraps its reply in ReturnSet, while the other
 * three return their response types directly.
 */
package com.galrarel.lib.service.consumer;

import com.galrarel.lib.components.ReturnSet;
import com.galrarel.lib.model.consumer.User.SignIn.RequestSignIn;
import com.galrarel.lib.model.consumer.User.SignIn.ResponseSigIn;
import com.galrarel.lib.model.consumer.User.SignUp.RequestSignUp;
import com.galrarel.lib.model.consumer.User.SignUp.ResponseSignUp;
import com.galrarel.lib.model.consumer.User.VerifyUser.ResponseVerifyUser;
import com.galrarel.lib.models.User.ChangePassword.RequestChangePassword;
import com.galrarel.lib.models.User.ChangePassword.ResponseChangePassword;
import com.galrarel.lib.models.User.SignInSignUp.RequestVerifyUser;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserService {
    @POST("conapp/users/verifyUser")
    Call<ResponseVerifyUser> verifyUser(@Body RequestVerifyUser model);

    @POST("conapp/users/signIn")
    Call<ResponseSigIn> signIn(@Body RequestSignIn model);

    @POST("conapp/users/signUp")
    Call<ResponseSignUp> signUp(@Body RequestSignUp model);

    @POST("conapp/users/changePassword")
    Call<ReturnSet<ResponseChangePassword>> changePassword(@Body RequestChangePassword requestChangePassword);
}
