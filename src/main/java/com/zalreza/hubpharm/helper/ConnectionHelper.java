package com.zalreza.hubpharm.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.gson.Gson;
import com.zalreza.hubpharm.R;
import com.zalreza.hubpharm.data.User;
import com.zalreza.hubpharm.model.AccountInfoModel;
import com.zalreza.hubpharm.model.CustomerInfoModel;
import com.zalreza.hubpharm.model.CustomerModel;
import com.zalreza.hubpharm.model.EmailModel;
import com.zalreza.hubpharm.model.FirebaseTokenModel;
import com.zalreza.hubpharm.model.InvoiceDetailModel;
import com.zalreza.hubpharm.model.InvoiceHistoryModel;
import com.zalreza.hubpharm.model.InvoicePeriodModel;
import com.zalreza.hubpharm.model.InvoiceStatesModel;
import com.zalreza.hubpharm.model.InvoicesModel;
import com.zalreza.hubpharm.model.LegalFormModel;
import com.zalreza.hubpharm.model.LoginDoubleAuthModel;
import com.zalreza.hubpharm.model.LoginModel;
import com.zalreza.hubpharm.model.PicCoverModel;
import com.zalreza.hubpharm.model.PicProfileModel;
import com.zalreza.hubpharm.model.QrCodeInvoiceResponseModel;
import com.zalreza.hubpharm.model.RegistrationModel;
import com.zalreza.hubpharm.model.RegistrationRequestModel;
import com.zalreza.hubpharm.model.SuccessModel;
import com.zalreza.hubpharm.model.SupplierModel;
import com.zalreza.hubpharm.model.TokenModel;
import com.zalreza.hubpharm.model.UpdateDocModel;
import com.zalreza.hubpharm.model.UploadModel;
import com.zalreza.hubpharm.model.UserInfoModel;
import com.zalreza.hubpharm.model.ProfileInfoModel;
import com.zalreza.hubpharm.model.UserModel;
import com.zalreza.hubpharm.model.ValidateUploadModel;
import com.zalreza.hubpharm.rest.json.JsonService;
import com.zalreza.hubpharm.rest.service.NetworkingService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static entry points for the app's web-service calls. Each method builds one call, enqueues it
 * asynchronously and answers once through the listener it is given, from either onResponse or
 * onFailure. On a successful HTTP response the message is an empty string, except in
 * requestEmailValidation. On an HTTP error the message is the text ArrayHelper.getErrorCode
 * returns for the status code, followed by the generic unknown-error string. On a transport
 * failure the message is the Throwable's message. Requests go to three hosts: login and double
 * authentication use the auth host, invoice, token and supplier calls use the invoices host, and
 * the rest use the api host.
 */
public class ConnectionHelper {


    /**
     * Check if the internet connection is available
     *
     * @param context Context calling the function
     * @return True if connection is available, false if not
     */
    public static boolean checkInternet(Context context) {
        // Connectivity manager
        ConnectivityManager connManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is why null counts as
        // offline. isConnectedOrConnecting is also true while a link is still being set up, so
        // true does not promise that a request will get through.
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();

        // Check if connection is available
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Registration interface
     */
    public interface RegisterInterface {
        /**
         * isValid is the server's boolean on success and false on any failure. A false with an
         * empty message is the server's answer; a false with any other message means the call
         * failed.
         */
        void checkUserNameResponse(boolean isValid, String message);

        /**
         * Same contract as checkUserNameResponse, for checkEmail.
         */
        void checkEmailResponse(boolean isValid, String message);

        /**
         * result is the server's string on success and an empty string on failure. The message
         * tells the two apart.
         */
        void registrationResponse(String result, String message);
    }

    /**
     * Upload interface
     */
    public interface UploadInterface {
        /**
         * result is the string form of the response body on success and null on failure.
         */
        void uploadResponse(String result, String message);
    }

    /**
     * Email Validation and upload interface
     */
    public interface ValidationInterface {
        /**
         * result is true for any successful HTTP response and false otherwise. On success the
         * message is the HTTP reason phrase rather than an empty string.
         */
        void emailValidationResponse(boolean result, String message);

        /**
         * isUploaded reflects only the HTTP status of uploadFile.
         */
        void uploadResponse(boolean isUploaded, String message);

        /**
         * model is null on failure.
         */
        void validateUploadResponse(ValidateUploadModel model, String message);

        /**
         * Called by accountStatus. model is null on failure.
         */
        void accountStatusResponse(RegistrationModel model, String message);
    }

    /**
     * Login interface
     */
    public interface LoginInterface {
        /**
         * model carries the access token already passed through ArrayHelper.formatToken, and is
         * null on failure.
         */
        void loginResponse(TokenModel model, String message);

        /**
         * Same contract as loginResponse, for the double-authentication step.
         */
        void loginAuthResponse(TokenModel model, String message);

        /**
         * model is null on failure.
         */
        void profileInfosResponse(ProfileInfoModel model, String message);

        /**
         * customers is null on failure.
         */
        void getCustomersResponse(List<CustomerModel> customers, String message);

        void accountStatusResponse(RegistrationModel model, String message);
    }

    /**
     * Update interface
     */
    public interface UpdateDocInterface {
        /**
         * statusCode is the literal 200 for any successful HTTP response, whatever the real code
         * was, and 0 on any failure.
         */
        void updateDocStateResponse(Integer statusCode, String message);
    }

    /**
     * Account interface
     */
    public interface AccountInterface {
        /**
         * model is null on failure.
         */
        void accountInfoResponse(AccountInfoModel model, String message);
    }

    /**
     * Main interface
     */
    public interface MainInterface {
        /**
         * model is null on failure.
         */
        void invoiceCountResponse(InvoicePeriodModel model, String message);

        /**
         * Called only after the invoices have been written through StorageHelper.saveInvoices, and
         * with a null model on failure.
         */
        void invoicesResponse(InvoicesModel model, String message);

        /**
         * Called only after the states have been stored through StorageHelper.updateInvoiceStates,
         * and with a null model on failure.
         */
        void invoiceStatesResponse(InvoiceStatesModel model, String message);

        /**
         * model is never null: failures deliver SuccessModel(false, false), and both
         * setUserFirebaseToken and updateUserFirebaseToken answer here.
         */
        void sendTokenToServerResponse(SuccessModel model, String message);
    }

    public interface HistoryInterface {
        /**
         * model is null on failure.
         */
        void invoiceHistoryResponse(InvoiceHistoryModel model, String message);
    }

    public interface DetailInterface {
        /**
         * count is the count from the parsed detail, or 0 on failure. A 0 with an empty message is
         * a real result; a 0 with any other message is an error.
         */
        void invoiceDeatailResponse(int count, String message);
    }

    /**
     * User interface
     */
    public interface UserInterface {
        /**
         * model is null on failure.
         */
        void userInfoResponse(UserInfoModel model, String message);

        void updateUserInfoResponse(SuccessModel model, String message);

        /**
         * Receives SuccessModel(true, true) for every successful HTTP response, whether or not an
         * image was saved, and null on failure.
         */
        void profilePictureResponse(SuccessModel model, String message);

        /**
         * The response body is not read; success is built locally. Both updateProfilePicture and
         * uploadProfilePicture answer here.
         */
        void updateProfilePictureResponse(SuccessModel model, String message);

        /**
         * The response body is not read; success is built locally, and null is passed on failure.
         */
        void updateCoverPictureResponse(SuccessModel model, String message);
    }

    /**
     * Customer interface
     */
    public interface CustomerInterface {
        /**
         * model is null on failure.
         */
        void customerInfoResponse(CustomerInfoModel model, String message);

        void updateCustomerInfoResponse(SuccessModel model, String message);

        /**
         * forms is null on failure.
         */
        void legalFormsResponse(List<LegalFormModel> forms, String message);
    }

    /**
     * Media interface
     */
    public interface MediaInterface {
        /**
         * Same contract as profilePictureResponse, for "cover.jpg".
         */
        void coverPictureResponse(SuccessModel model, String message);
    }

    /**
     * Integration interface
     */

    public interface IntegrationInterface {
        /**
         * suppliers is never an empty list: an empty or missing list arrives as null with the
         * suppliers_list_is_empty text.
         */
        void getSuppliersResponse(List<SupplierModel> suppliers, String message);

        /**
         * model is null on failure, and also when a successful response has no body; in that last
         * case the message is empty.
         */
        void sendQRCodesResponse(QrCodeInvoiceResponseModel model, String message);
    }

    /**
     * Check if the user name is used
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param model    UserModel to check
     */
    public static void checkUserName(final Context context,
                                     final RegisterInterface listener,
                                     UserModel model) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").checkUserName(model);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The body is cast straight to Boolean, so the endpoint must answer with a bare JSON
            // boolean. Any other body type throws ClassCastException inside this callback.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send a response
                    listener.checkUserNameResponse((Boolean) response.body(), "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.checkUserNameResponse(false, err);
                }
            }

            // Reached when no usable HTTP response arrived, for example a network error, a
            // timeout, a cancelled call or a body that could not be converted. t.getMessage() can
            // be null, so the listener may receive a null message.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.checkUserNameResponse(false, t.getMessage());
            }
        });
    }

    /**
     * Check if the email is used
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param model    EmailModel to check
     */
    public static void checkEmail(final Context context,
                                  final RegisterInterface listener,
                                  EmailModel model) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").checkEmail(model);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The same casting rule as checkUserName applies: the body must be a JSON boolean.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send a response
                    listener.checkEmailResponse((Boolean) response.body(), "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.checkEmailResponse(false, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.checkEmailResponse(false, t.getMessage());
            }
        });
    }

    /**
     * Registration call
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param model    User model with registration credentials
     */
    public static void registration(final Context context,
                                    final RegisterInterface listener,
                                    RegistrationRequestModel model) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").registration(model);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The body is cast to String, so the endpoint must answer with a JSON string.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send a response
                    listener.registrationResponse((String) response.body(), "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.registrationResponse("", err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.registrationResponse("", t.getMessage());
            }
        });
    }


    /**
     * Upload the documents
     *
     * @param context  Context calling the function
     * @param listener UploadInterface listener
     * @param model    Upload model with user, customer and upload type
     */
    public static void upload(final Context context, final UploadInterface listener,
                              String language, UploadModel model) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                upload(language, JsonHelper.getUserIdPart(model.getUserId()),
                        JsonHelper.getCustomerIdPart(model.getCustomerId().toString()),
                        JsonHelper.getUploadTypePart(model.getUploadType().toString()),
                        JsonHelper.getUploadsPart(context));

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The request is sent as separate multipart parts built by JsonHelper, and
            // getUploadsPart gathers the files from the context. customerId and uploadType must be
            // non-null, because toString is called on them while the call is built.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send a response
                    listener.uploadResponse(response.body().toString(), "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    // null marks the failure for the listener, and the message carries the reason.
                    listener.uploadResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.uploadResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Upload a single doc
     *
     * @param context  Context calling the function
     * @param listener UploadInterface listener
     * @param model    Upload model with user, customer and upload type
     */
    public static void uploadSingle(final Context context, final UploadInterface listener,
                                    String language, UploadModel model, int type) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                uploadSingle(language, JsonHelper.getUserIdPart(model.getUserId()),
                        JsonHelper.getCustomerIdPart(model.getCustomerId().toString()),
                        JsonHelper.getUploadTypePart(model.getUploadType().toString()),
                        JsonHelper.getUploadPart(context, type));

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // Unlike upload, only the single part that JsonHelper.getUploadPart selects for type
            // is sent. The same non-null rule for customerId and uploadType applies.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send a response
                    listener.uploadResponse(response.body().toString(), "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.uploadResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.uploadResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Upload a single doc
     *
     * @param context  Context calling the function
     * @param listener ValidationInterface listener
     * @param user     User credential
     */
    public static void uploadFile(final Context context, final ValidationInterface listener,
                                  User user, int type) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                uploadFile(user.token, user.customerCode, JsonHelper.getUploadPart(context,
                        type), JsonHelper.getDocTypePart("" + type));

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // type is used twice in the request: once to select the file part, and once as its
            // decimal string (3 becomes "3") for the document-type part. Success is judged from
            // the HTTP status alone; the body is never read.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send a response
                    listener.uploadResponse(true, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.uploadResponse(false, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.uploadResponse(false, t.getMessage());
            }
        });
    }

    /**
     * Validate the upload call
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User object with the infos
     */
    public static void validateUpload(final Context context,
                                      final ValidationInterface listener,
                                      User user) {
        // Call to webservice
        Call<Object> call =
                NetworkingService.get("https://api.service.example/").validateUpload(user.token, user.customerCode);
        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // Authenticated by the user's token and customer code only.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // The body is declared as Object, so it arrives as a generic structure rather
                    // than the model. It is written back to JSON and parsed again to obtain a
                    // typed ValidateUploadModel. Every method here that enqueues a Call<Object>
                    // and needs a model uses this same round trip.
                    String json = new Gson().toJson(response.body());
                    ValidateUploadModel valModel = (ValidateUploadModel) JsonService.deserializeString(
                            json, ValidateUploadModel.class);
                    // Send response
                    listener.validateUploadResponse(valModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.validateUploadResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.validateUploadResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Request the validation of the email
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param email    Email string
     */
    public static void requestEmailValidation(final Context context,
                                              final ValidationInterface listener,
                                              String email) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").requestEmailValidation(email);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // On success the message is response.message(), the HTTP reason phrase (for
                    // example "OK" for a 200, and possibly empty), not an empty string as in the
                    // other calls. The result flag reflects only the HTTP status.
                    String json = new Gson().toJson(response.body());
                    ProfileInfoModel userModel = (ProfileInfoModel) JsonService.deserializeString(json, ProfileInfoModel.class);
                    // Send response
                    listener.emailValidationResponse(true, response.message());
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.emailValidationResponse(false, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.emailValidationResponse(false, t.getMessage());
            }
        });
    }

    /**
     * Login call
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     Login credentials
     */
    public static void login(final Context context, final LoginInterface listener,
                             LoginModel user) {
        // Call to webservice
        Call<TokenModel> call = NetworkingService.get("https://auth.service.example/").
                login(user.getGrant_type(), user.getUserName(), user.getPassword());

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<TokenModel>() {
            // Grant type, user name and password go to the auth host as separate fields. The token
            // comes back already typed as TokenModel.
            @Override
            public void onResponse(Call<TokenModel> call, Response<TokenModel> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Format access token
                    TokenModel tokenModel = response.body();
                    // The access token is passed through ArrayHelper.formatToken before the
                    // listener sees it, so callers always hold the formatted form. loginDoubleAuth
                    // passes the token it is given through ArrayHelper.reFormatToken before
                    // sending it back to the server.
                    tokenModel.setAccessToken(ArrayHelper.formatToken(tokenModel.getAccessToken()));
                    // Send response
                    listener.loginResponse(tokenModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.loginResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<TokenModel> call, Throwable t) {
                // Send an error
                listener.loginResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Login with the double authentication code
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     Double authentication credentials
     */
    public static void loginDoubleAuth(final Context context, final LoginInterface listener,
                                       LoginDoubleAuthModel user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://auth.service.example/").
                doubleAuth(user.getGrant_type(), user.getCode(), ArrayHelper.reFormatToken(user.getToken()));

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The second authentication step goes to the auth host with the grant type, the code
            // and the token after ArrayHelper.reFormatToken. On success the body is parsed like
            // the other Object responses.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    String json = new Gson().toJson(response.body());
                    // The token from the second step is formatted the same way as in login.
                    // loginResponse and loginAuthResponse therefore deliver tokens in the same
                    // form.
                    TokenModel tokenModel = (TokenModel) JsonService.deserializeString(json, TokenModel.class);
                    // Format access token
                    tokenModel.setAccessToken(ArrayHelper.formatToken(tokenModel.getAccessToken()));
                    listener.loginAuthResponse(tokenModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.loginAuthResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.loginAuthResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get profile infos
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param language String id to request the infos
     */
    public static void getProfileInfos(final Context context, final LoginInterface listener,
                                       String language) {
        // Call to webservice
        Call<ProfileInfoModel> modelCall = NetworkingService.get("https://api.service.example/").
                getProfileInfos(language);

        // Enqueue the call and listen for incoming response
        modelCall.enqueue(new Callback<ProfileInfoModel>() {
            @Override
            public void onResponse(Call<ProfileInfoModel> call, Response<ProfileInfoModel> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // The call is typed, so the body is already a ProfileInfoModel and needs no JSON
                    // round trip.
                    ProfileInfoModel userInfo = response.body();
                    // Send response
                    listener.profileInfosResponse(userInfo, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.profileInfosResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<ProfileInfoModel> call, Throwable t) {
                // Send an error
                listener.profileInfosResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get the customers
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param language String id to request the infos
     */
    public static void getCustomers(final Context context, final LoginInterface listener,
                                    String language) {
        // Call to webservice
        Call<List<CustomerModel>> call = NetworkingService.get("https://api.service.example/").
                getCustomers(language);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<List<CustomerModel>>() {
            // The call is typed, so the body arrives as a list of CustomerModel without a JSON
            // round trip.
            @Override
            public void onResponse(Call<List<CustomerModel>> call, Response<List<CustomerModel>> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get customers
                    List<CustomerModel> customerModels = response.body();
                    // Send response
                    listener.getCustomersResponse(customerModels, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.getCustomersResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<List<CustomerModel>> call, Throwable t) {
                // Send an error
                listener.getCustomersResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get the account status
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void accountStatus(final Context context, final ValidationInterface listener,
                                     User user) {
        // Call to webservice
        Call<Object> modelCall = NetworkingService.get("https://api.service.example/").accountStatus(
                user.token, user.customerCode);

        // Enqueue the call and listen for incoming response
        modelCall.enqueue(new Callback<Object>() {
            // Reports through ValidationInterface.accountStatusResponse. It is authenticated by
            // the token and customer code only.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    String json = new Gson().toJson(response.body());
                    RegistrationModel userInfo = (RegistrationModel) JsonService.deserializeString(
                            json, RegistrationModel.class);
                    // Send response
                    listener.accountStatusResponse(userInfo, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.accountStatusResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.accountStatusResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Update doc state
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param model    UpdateDocModel to check
     */
    public static void updateDocState(final Context context,
                                      final UpdateDocInterface listener,
                                      String token, UpdateDocModel model) {
        // Call to webservice
        Call<Object> modelCall = NetworkingService.get("https://api.service.example/").updateDocState(
        token, model);

        // Enqueue the call and listen for incoming response
        modelCall.enqueue(new Callback<Object>() {
            // The response body is ignored; only the HTTP status decides the outcome.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send response
                    listener.updateDocStateResponse(200, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    // 0 marks failure for the listener.
                    listener.updateDocStateResponse(0, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.updateDocStateResponse(0, t.getMessage());
            }
        });
    }

    /**
     * Get accounts infos
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param language User language
     */
    public static void accountInfos(final Context context,
                                    final AccountInterface listener,
                                    String language) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").accountInfos(language);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get AccountInfos
                    String json = new Gson().toJson(response.body());
                    AccountInfoModel infoModel = (AccountInfoModel) JsonService.deserializeString(
                            json, AccountInfoModel.class);
                    // Send response
                    listener.accountInfoResponse(infoModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.accountInfoResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.accountInfoResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get invoice count
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User with the infos
     */
    public static void invoiceCount(final Context context, final MainInterface listener,
                                    User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").
                invoiceCount(user.token, user.customerCode, user.userID);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // Identified by the token, the customer code and the user id. The parsed period model
            // goes to the listener without being stored.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get invoice periodModel
                    String json = new Gson().toJson(response.body());
                    InvoicePeriodModel periodModel = (InvoicePeriodModel) JsonService.deserializeString(
                            json, InvoicePeriodModel.class);
                    // Send response
                    listener.invoiceCountResponse(periodModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.invoiceCountResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.invoiceCountResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get invoices
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void invoiceList(final Context context, final MainInterface listener,
                                   User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").
                invoiceList(user.token, user.customerCode, user.userID, user.syncDate);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // user.syncDate is sent with the request, and the same value decides below whether the
            // stored invoice date is cleared.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get invoices
                    String json = new Gson().toJson(response.body());
                    InvoicesModel invoicesModel = (InvoicesModel) JsonService.deserializeString(json,
                            InvoicesModel.class);
                    // A null or empty syncDate means this response is a full download rather than
                    // an increment, so the stored invoice date is cleared first. With a non-empty
                    // syncDate the stored date is kept, and the new invoices are saved on top.
                    if (user.syncDate == null || user.syncDate.isEmpty()) {
                        /* We make a new sync so we clear the old one */
                        StorageHelper.clearInvoicesDate();
                    }
                    // Save invoices
                    StorageHelper.saveInvoices(invoicesModel, user.customerCode);
                    // Send response
                    listener.invoicesResponse(invoicesModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.invoicesResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.invoicesResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get invoices
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void invoiceListFromTo(final Context context, final MainInterface listener,
                                         User user, String fromDate, String toDate) {
        // Call to webservice
        Call<InvoicesModel> call = NetworkingService.get("https://api.invoices.example/").
                invoiceListFromTo(user.token, user.customerCode, user.userID, fromDate, toDate);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<InvoicesModel>() {
            // The date range replaces syncDate in the request. Invoices are still saved under the
            // customer code before the listener runs, as in invoiceList.
            @Override
            public void onResponse(Call<InvoicesModel> call,
                                   Response<InvoicesModel> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get invoices
                    InvoicesModel invoicesModel = response.body();

                    // The full-sync rule is decided by user.syncDate, not by fromDate or toDate. A
                    // ranged request made while syncDate is empty still clears the stored invoice
                    // date.
                    if (user.syncDate == null || user.syncDate.isEmpty()) {
                        /* We make a new sync so we clear the old one */
                        StorageHelper.clearInvoicesDate();
                    }
                    // Save invoices
                    StorageHelper.saveInvoices(invoicesModel, user.customerCode);
                    // Send response
                    listener.invoicesResponse(invoicesModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.invoicesResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<InvoicesModel> call, Throwable t) {
                // Send an error
                listener.invoicesResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get invoice states
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void invoiceStates(final Context context, final MainInterface listener,
                                     User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").
                invoiceStates(user.token, user.customerCode, user.userID, user.syncDate);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get invoice states
                    String json = new Gson().toJson(response.body());
                    InvoiceStatesModel states = (InvoiceStatesModel) JsonService.deserializeString(json, InvoiceStatesModel.class);
                    // The sync date returned by the server is stored together with the states
                    // before the listener runs.
                    StorageHelper.updateInvoiceStates(states.getSyncDate(), states.getStates());
                    // Send response
                    listener.invoiceStatesResponse(states, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.invoiceStatesResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.invoiceStatesResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get invoice details
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void invoiceDetails(final Context context,
                                      final DetailInterface listener,
                                      User user, Integer invoiceID) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").
                invoiceDetail(user.token, user.customerCode, user.userID, invoiceID);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get invoice detail
                    String json = new Gson().toJson(response.body());
                    InvoiceDetailModel detailModel =
                            (InvoiceDetailModel) JsonService.deserializeString(json,
                                    InvoiceDetailModel.class);
                    // Save detail
                    StorageHelper.saveInvoiceDetail(invoiceID, detailModel);
                    // Send response
                    listener.invoiceDeatailResponse(detailModel.getCount(), "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    // 0 marks failure here, which is why the message has to be checked before
                    // trusting a 0.
                    listener.invoiceDeatailResponse(0, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.invoiceDeatailResponse(0, t.getMessage());
            }
        });
    }

    /**
     * Get invoice history
     *
     * @param context   Context calling the function
     * @param listener  Interface responder
     * @param user      User credential
     * @param invoiceId Integer invoiceId
     */
    public static void invoiceHistory(final Context context,
                                      final HistoryInterface listener,
                                      User user, Integer invoiceId) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").
                invoiceHistory(user.token, user.customerCode, user.userID, invoiceId);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The history is passed straight to the listener and is not stored.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get invoice history
                    String json = new Gson().toJson(response.body());
                    InvoiceHistoryModel historyModel = (InvoiceHistoryModel) JsonService.deserializeString(
                            json, InvoiceHistoryModel.class);
                    // Send response
                    listener.invoiceHistoryResponse(historyModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.invoiceHistoryResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.invoiceHistoryResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get user infos
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void userInfos(final Context context,
                                 final UserInterface listener,
                                 User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                userInfos(user.token, user.customerCode, user.userID);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get User infos
                    String json = new Gson().toJson(response.body());
                    UserInfoModel userInfo = (UserInfoModel) JsonService.deserializeString(
                            json, UserInfoModel.class);
                    // Send response
                    listener.userInfoResponse(userInfo, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.userInfoResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.userInfoResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Update user infos
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     * @param model    User infos
     */
    public static void updateUserInfos(final Context context,
                                       final UserInterface listener,
                                       User user, UserInfoModel model) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").
                updateUserInfos(user.token, user.customerCode, user.userID, model);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The listener receives the SuccessModel parsed from the server's body, not one built
            // locally.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get SuccessInfos
                    String json = new Gson().toJson(response.body());
                    SuccessModel successModel = (SuccessModel) JsonService.deserializeString(
                            json, SuccessModel.class);
                    // Send response
                    listener.updateUserInfoResponse(successModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.updateUserInfoResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.updateUserInfoResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get customer infos
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void customerInfos(final Context context,
                                     final CustomerInterface listener,
                                     User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                customerInfos(user.token, user.customerCode, user.userID);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get Customer infos
                    String json = new Gson().toJson(response.body());
                    CustomerInfoModel customerInfoModel = (CustomerInfoModel) JsonService.deserializeString(
                            json, CustomerInfoModel.class);
                    // Send response
                    listener.customerInfoResponse(customerInfoModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.customerInfoResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.customerInfoResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Update customer infos
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     * @param model    Customer infos
     */
    public static void updateCustomerInfos(final Context context,
                                           final CustomerInterface listener,
                                           User user, CustomerInfoModel model) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").
                updateCustomerInfos(user.token, user.customerCode, user.userID, model);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The listener receives the SuccessModel parsed from the server's body, not one built
            // locally.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get SuccessInfos
                    String json = new Gson().toJson(response.body());
                    SuccessModel successModel = (SuccessModel) JsonService.deserializeString(
                            json, SuccessModel.class);
                    // Send response
                    listener.updateCustomerInfoResponse(successModel, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.updateCustomerInfoResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.updateCustomerInfoResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get legal forms
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void legalForms(final Context context,
                                  final CustomerInterface listener,
                                  User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                legalForms(user.token, user.customerCode, user.userID);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Get legal forms
                    String json = new Gson().toJson(response.body());
                    List<LegalFormModel> serialized = (List<LegalFormModel>) JsonService.deserializeString(
                            json, LegalFormModel.class);
                    // Send response
                    listener.legalFormsResponse(serialized, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.legalFormsResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.legalFormsResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get user image
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void profilePicture(Context context, UserInterface listener, User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                profilePicture(user.token, user.customerCode, user.userID);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // When the body is null, nothing is decoded or saved, and the call still
                    // counts as a success.
                    if (response.body() != null) {
                        // Decode and save the image
                        try {
                            // ArrayHelper.removeHeader strips a leading header from the body text,
                            // and the rest is decoded as Base64 with default flags. Base64.decode
                            // throws IllegalArgumentException on malformed input, which the catch
                            // below absorbs.
                            byte[] buff = Base64.decode(ArrayHelper.removeHeader(
                                    response.body().toString()), Base64.DEFAULT);
                            // BitmapFactory.decodeByteArray returns null when the bytes are not a
                            // decodable image, so saveUserImage can receive null here. The file
                            // name is fixed, so each call writes to the same "profile.jpg" name.
                            MediaHelper.saveUserImage(context, "profile.jpg",
                                    BitmapFactory.decodeByteArray(buff, 0, buff.length));
                        } catch (Exception e) {
                            // Decode and save errors are only printed. The listener still receives
                            // the success result below.
                            e.printStackTrace();
                        }
                    }
                    // Send success
                    SuccessModel model = new SuccessModel(true, true);
                    // Success is reported for every successful HTTP response, even when the body
                    // was null or the image could not be decoded or saved. A SuccessModel here
                    // does not prove that "profile.jpg" exists.
                    listener.profilePictureResponse(model, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.profilePictureResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.profilePictureResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Update profile picture
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     * @param profile  PicProfileModel
     */
    public static void updateProfilePicture(Context context, UserInterface listener,
                                            User user, PicProfileModel profile) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                updateProfilePicture(user.token, user.customerCode, user.userID, profile);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The response body is not read; success is built locally for any successful HTTP
            // response.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send success
                    SuccessModel model = new SuccessModel(true, true);
                    listener.updateProfilePictureResponse(model, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.updateProfilePictureResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.updateProfilePictureResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Update profile picture
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void uploadProfilePicture(Context context, UserInterface listener,
                                            User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                uploadProfilePicture(user.getToken(), JsonHelper.getUserIdPart(user.getUserID()),
                        JsonHelper.getCustomerIdPart(user.getCustomerCode()),
                        JsonHelper.getUploadPart(context, 7));

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // Uses the multipart form, with the token, the user id part, the customer code part
            // and the file part from JsonHelper.getUploadPart(context, 7), instead of a
            // PicProfileModel body. It reports through updateProfilePictureResponse exactly like
            // updateProfilePicture, so the listener cannot tell which of the two ran.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send success
                    SuccessModel model = new SuccessModel(true, true);
                    listener.updateProfilePictureResponse(model, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.updateProfilePictureResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.updateProfilePictureResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Get cover picture
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     */
    public static void coverPicture(Context context, MediaInterface listener, User user) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                coverPicture(user.token, user.customerCode, user.userID);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // Same flow as profilePicture, saving to the fixed name "cover.jpg". Here decode and
            // save errors are dropped without printing, and success is still reported.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Decode and save the image
                        try {
                            byte[] buff = Base64.decode(ArrayHelper.removeHeader(
                                    response.body().toString()), Base64.DEFAULT);
                            MediaHelper.saveUserImage(context, "cover.jpg",
                                    BitmapFactory.decodeByteArray(buff, 0, buff.length));
                        } catch (Exception e) {
                            // Image errors are ignored
                        }
                    }
                    // Send success
                    SuccessModel model = new SuccessModel(true, true);
                    listener.coverPictureResponse(model, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.coverPictureResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.coverPictureResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Update cover picture
     *
     * @param context  Context calling the function
     * @param listener Interface responder
     * @param user     User credential
     * @param cover    PicCoverModel
     */
    public static void updateCoverPicture(Context context, UserInterface listener,
                                          User user, PicCoverModel cover) {
        // Call to webservice
        Call<Object> call = NetworkingService.get("https://api.service.example/").
                updateCoverPicture(user.token, user.customerCode, user.userID, cover);

        // Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            // The response body is not read; success is built locally for any successful HTTP
            // response.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send success
                    SuccessModel model = new SuccessModel(true, true);
                    listener.updateCoverPictureResponse(model, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.updateCoverPictureResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Send an error
                listener.updateCoverPictureResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Set Firebase token
     *
     * @param context       Context calling the function
     * @param mainInterface Main interface
     * @param user          User credential
     * @param model         Token attributes
     */
    public static void setUserFirebaseToken(final Context context, final MainInterface mainInterface, User user, FirebaseTokenModel model) {
        //Call to webservice
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").setUserFirebaseToken(user.token, user.customerCode, user.userID, model);
        //Enqueue the call and listen for incoming response
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                //check response Status
                if (response.isSuccessful()) {
                    //Get success
                    String json = new Gson().toJson(response.body());
                    // On success the model parsed from the body is passed on as it is.
                    SuccessModel serialized = (SuccessModel) JsonService.deserializeString(json, SuccessModel.class);
                    mainInterface.sendTokenToServerResponse(serialized, "");
                } else {
                    //Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    // Failures deliver SuccessModel(false, false) instead of null, so
                    // sendTokenToServerResponse always receives a non-null model from this method.
                    mainInterface.sendTokenToServerResponse(new SuccessModel(false, false), err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                //Send an error
                mainInterface.sendTokenToServerResponse(new SuccessModel(false, false), t.getMessage());
            }
        });
    }

    /**
     * Update Firebase token
     *
     * @param context       Context calling the function
     * @param mainInterface Main interface
     * @param user          User credential
     * @param model         Token attributes
     */
    public static void updateUserFirebaseToken(final Context context, final MainInterface mainInterface, User user, FirebaseTokenModel model) {
        // Same flow as setUserFirebaseToken against the update endpoint. Both answer through
        // sendTokenToServerResponse, so the listener cannot tell a set from an update by the
        // callback alone.
        Call<Object> call = NetworkingService.get("https://api.invoices.example/").updateUserFirebaseToken(user.token, user.customerCode, user.userID, model);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    String json = new Gson().toJson(response.body());
                    SuccessModel serialized = (SuccessModel) JsonService.deserializeString(json, SuccessModel.class);
                    mainInterface.sendTokenToServerResponse(serialized, "");
                } else {
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    mainInterface.sendTokenToServerResponse(new SuccessModel(false, false), err);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Transport failures also deliver a non-null SuccessModel(false, false).
                mainInterface.sendTokenToServerResponse(new SuccessModel(false, false), t.getMessage());
            }
        });
    }

    /**
     * Get suppliers info
     *
     * @param context  Activity calling this method
     * @param listener IntegrationInterface
     * @param user     User credential obj
     */
    public static void getSuppliers(final Context context, final IntegrationInterface listener, User user) {
        // Call to webService
        Call<List<SupplierModel>> call = NetworkingService.get("https://api.invoices.example/").getSuppliers(user.token, user.customerCode, user.userID);
        //Enqueue the call and wait for a response
        call.enqueue(new Callback<List<SupplierModel>>() {
            @Override
            public void onResponse(Call<List<SupplierModel>> call, Response<List<SupplierModel>> response) {
                //Check response status
                if (response.isSuccessful()) {
                    //Send a response
                    List<SupplierModel> suppliers = response.body();
                    // A null body and an empty list are both turned into a null result with the
                    // suppliers_list_is_empty text. The listener never receives an empty list.
                    if (suppliers != null && suppliers.size() > 0) {
                        listener.getSuppliersResponse(suppliers, "");
                    } else {
                        //Send an error
                        listener.getSuppliersResponse(null, context.getString(R.string.suppliers_list_is_empty));
                    }
                } else {
                    //Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    // HTTP errors give null with the error text, just like an empty list. The
                    // message tells the two cases apart.
                    listener.getSuppliersResponse(null, err);
                }
            }

            @Override
            public void onFailure(Call<List<SupplierModel>> call, Throwable t) {
                //Send an error
                listener.getSuppliersResponse(null, t.getMessage());
            }
        });
    }

    /**
     * Send the QR codes
     *
     * @param context  Activity calling this method
     * @param qrCodes  List of qrCodes
     * @param listener IntegrationInterface
     * @param user     User credential obj
     */
    public static void sendQRCodes(final Context context, List<String> qrCodes,
                                   String language, final IntegrationInterface listener,
                                   User user) {
        // Call to webservice
        Call<QrCodeInvoiceResponseModel> call = NetworkingService.get("https://api.invoices.example/").
                sendQRCodes(user.token, user.customerCode, user.userID, language, qrCodes);
        // Enqueue the call and wait for a response
        call.enqueue(new Callback<QrCodeInvoiceResponseModel>() {
            @Override
            public void onResponse(Call<QrCodeInvoiceResponseModel> call,
                                   Response<QrCodeInvoiceResponseModel> response) {
                // Check response status
                if (response.isSuccessful()) {
                    // Send a response
                    QrCodeInvoiceResponseModel model = response.body();
                    // A successful response without a body yields a null model with an empty
                    // message. That empty message is how a listener tells this case apart from an
                    // HTTP or transport failure.
                    if (model != null)
                        listener.sendQRCodesResponse(model, "");
                    else
                        listener.sendQRCodesResponse(null, "");
                } else {
                    // Send an error
                    String err = ArrayHelper.getErrorCode(response.code())
                            .concat(context.getString(R.string.error_unknown));
                    listener.sendQRCodesResponse(null, err);
                }
            }

            // Transport failures give a null model. The message is the Throwable's message, which
            // can be null.
            @Override
            public void onFailure(Call<QrCodeInvoiceResponseModel> call, Throwable t) {
                // Send an error
                listener.sendQRCodesResponse(null, t.getMessage());
            }
        });
    }
}
