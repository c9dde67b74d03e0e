/*
 * Sends the verify-user, sign-in and sign-up requests through Retrofit and routes each reply back
 * to the caller-chosen object and method. Each request method first passes the caller object and
 * method name to triggerOnComplete. It then builds a UserService call via ServiceGenerator, logs
 * the request model, and hands the call to process together with the name of its matching response
 * method. The three response methods share one shape. A throwable is shown in a toast, and a body
 * is logged and forwarded with the context through triggerMethod. An empty body shows the response
 * message, or a fixed fallback.
 */
package com.galrarel.lib.controller.consumer;

import android.content.Context;
import android.widget.Toast;

import com.galrarel.lib.components.BaseController;
import com.galrarel.lib.components.GLogger;
import com.galrarel.lib.components.ServiceGenerator;
import com.galrarel.lib.model.consumer.User.SignIn.RequestSignIn;
import com.galrarel.lib.model.consumer.User.SignIn.ResponseSigIn;
import com.galrarel.lib.model.consumer.User.SignUp.RequestSignUp;
import com.galrarel.lib.model.consumer.User.SignUp.ResponseSignUp;
import com.galrarel.lib.model.consumer.User.VerifyUser.ResponseVerifyUser;
import com.galrarel.lib.models.User.SignInSignUp.RequestVerifyUser;
import com.galrarel.lib.service.consumer.UserService;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.Response;

public class UserController extends BaseController {

    private final Method _method = null;

    /**
     * GLogger is initialised with the context here, before any request or response method calls
     * GLogger.getInstance.
     */
    public UserController(Context context) {
        super(context);
        GLogger.init(context);
    }

    //<editor-fold desc="Verify User">
    public void verifyUser(Object obj, String method, RequestVerifyUser model) {
        setAsync(true);
        // The obj and method arguments are handed on before the call is built; this method makes
        // no other use of them.
        triggerOnComplete(obj, method);
        Call<ResponseVerifyUser> call = ServiceGenerator.
                createService(UserService.class, _context, null)
                .verifyUser(model);
        GLogger.getInstance().debug(model);
        // The string matches the name of verifyUserResponse in this class, so renaming either one
        // means changing the other.
        process(call, "verifyUserResponse");
    }

    public <T> void verifyUserResponse(Call<ResponseVerifyUser> call,
                                       Response<ResponseVerifyUser> response, Throwable throwable) throws Exception {
        // The throwable is checked first, and this branch never reads response, so response may be
        // null on this path.
        if (throwable != null) {
            Toast.makeText(_context, throwable.toString(), Toast.LENGTH_SHORT).show();
        } else {
            // In Retrofit, body() is null for a non-2xx reply or an empty body, and those cases
            // fall through to the message branch below.
            if (response.body() != null) {
                GLogger.getInstance().error(response.body());
                // The body and _context are passed as two arguments, matching the two entries of
                // the type array.
                triggerMethod(new Class[]{ResponseVerifyUser.class, null}, new Object[]{response.body(), _context});
            } else {
                // Shows the HTTP status message; the fixed text is used only when that message is
                // null.
                if (response.message() != null) {
                    Toast.makeText(_context, response.message(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Sign In">
    public void signIn(Object obj, String method, RequestSignIn model) {
        setAsync(true);
        triggerOnComplete(obj, method);
        Call<ResponseSigIn> call = ServiceGenerator.createService(UserService.class, _context, null)
                .signIn(model);
        GLogger.getInstance().debug(model);
        // This follows the same flow as verifyUser, with signInResponse as the named handler, so
        // the string must track that method's name.
        process(call, "signInResponse");
    }

    public <T> void signInResponse(Call<ResponseSigIn> call,
                                   Response<ResponseSigIn> response, Throwable throwable) throws  Exception {
        if (throwable != null) {
            Toast.makeText(_context, throwable.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (response.body() != null) {
                GLogger.getInstance().error(response.body());
                triggerMethod(new Class[]{ResponseSigIn.class, null}, new Object[]{response.body(), _context});
            } else {
                if (response.message() != null) {
                    Toast.makeText(_context, response.message(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Sign Up">
    public void signUp(Object obj, String method, RequestSignUp model) {
        setAsync(true);
        triggerOnComplete(obj,method);
        Call<ResponseSignUp> call = ServiceGenerator.createService(UserService.class, _context, null)
                .signUp(model);
        GLogger.getInstance().debug(model);
        // This follows the same flow as verifyUser, with signUpResponse as the named handler, so
        // the string must track that method's name.
        process(call, "signUpResponse");
    }

    public <T> void signUpResponse(Call<ResponseSignUp> call,
                                   Response<ResponseSignUp> response, Throwable throwable)
            throws Exception {
        if (throwable != null) {
            Toast.makeText(_context, throwable.toString(), Toast.LENGTH_SHORT).show();
        } else {
            if (response.body() != null) {
                GLogger.getInstance().error(response.body());
                triggerMethod(new Class[]{ResponseSignUp.class, null},
                        new Object[]{response.body(), _context});
            } else {
                if (response.message() != null) {
                    Toast.makeText(_context, response.message(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(_context, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    //</editor-fold>
}
