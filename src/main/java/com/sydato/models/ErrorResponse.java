/*
 * Gives the abstract base for error responses from the server. Each nested subclass supplies a
 * string resource for the user-facing message and a TYPE value. getClassForCode maps a numeric
 * server code to the matching subclass. The shared fields serverTime, code, message and reason are
 * filled by Gson.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public abstract class ErrorResponse {
    
    // Maps server error codes to their response classes
    private static final Map<Integer, Class> CLASS_MAP = new HashMap<Integer, Class>() {{
       // Code 4 has no entry. ErrorUnknown and NetworkError are never returned by this map.
       put(1, ErrorInvalidMethod.class);
       put(2, ErrorInvalidInput.class);
       put(3, ErrorNotAuthorized.class);
       put(5, ErrorInvalidCredentials.class);
       put(6, ErrorAlreadyExists.class);
       put(7, ErrorDoesNotExist.class);
       put(9, ErrorDoesNotExistData.class);
       put(8, ErrorNoPermission.class);
       put(10, ErrorAlreadyExistsData.class);
       put(11, ErrorTooManyRequests.class);
    }};
    
    public static Class getClassForCode(int code){
        // The int is boxed for the lookup. An unmapped code such as 4 or 12 returns null, so the
        // caller must handle that.
        return CLASS_MAP.get(code);
    }

    /**
     * The other fields have no SerializedName, so Gson reads them from the keys code, message and
     * reason.
     */
    @SerializedName("server_time")
    protected long serverTime;
    /**
     * There is no setter, so only deserialization gives code a value. Subclasses built in code
     * keep 0.
     */
    private int code;
    protected String message;
    protected String reason;

    public static class ErrorAlreadyExists extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.ALREADY_EXISTS;
        }

        @Override
        public TYPE getType() {
            return TYPE.ALREADY_EXISTS;
        }
    }

    public static class ErrorAlreadyExistsData extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.ALREADY_EXISTS_DATA;
        }

        @Override
        public TYPE getType() {
            return TYPE.ALREADY_EXISTS_DATA;
        }
    }

    public static class ErrorDoesNotExist extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.DOES_NOT_EXIST;
        }

        @Override
        public TYPE getType() {
            return TYPE.DOES_NOT_EXIST;
        }
    }

    public static class ErrorDoesNotExistData extends ErrorResponse {
        /**
         * Holds user details sent with this error. With no SerializedName, Gson reads it from the
         * key data.
         */
        private InitialData data;

        public InitialData getData() {
            return data;
        }

        @Override
        public int getStringId() {
            return R.string.DOES_NOT_EXIST_DATA;
        }

        @Override
        public TYPE getType() {
            return TYPE.DOES_NOT_EXIST_DATA;
        }

        public static class InitialData {

            /**
             * These fields start as empty strings rather than null when the default constructor
             * runs.
             */
            @SerializedName("first_name")
            private String firstName = "";

            @SerializedName("last_name")
            private String lastName = "";

            @SerializedName("email")
            private String email = "";

            /**
             * Read from the key gender. Unlike the other fields, it has no setter.
             */
            private String gender = "";
            @SerializedName("avatar")
            private String avatarUrl = "";
            @SerializedName("cover")
            private String coverUrl = "";

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getEmail() {
                return email;
            }

            public String getFirstName() {
                return firstName;
            }

            public String getGender() {
                return gender;
            }

            public String getLastName() {
                return lastName;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public void setFirstName(String firstName) {
                this.firstName = firstName;
            }

            public void setLastName(String lastName) {
                this.lastName = lastName;
            }
        }
    }

    public static class ErrorInvalidCredentials extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.PLEASE_ENTER_A_VALID_EMAIL_ADDRESS_AND_PASSWORD;
        }

        @Override
        public TYPE getType() {
            return TYPE.INVALID_CREDENTIALS;
        }
    }

    public static class ErrorInvalidInput extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.INVALID_INPUT;
        }

        @Override
        public TYPE getType() {
            return TYPE.INVALID_INPUT;
        }
    }

    public static class ErrorInvalidMethod extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.INVALID_METHOD;
        }

        @Override
        public TYPE getType() {
            return TYPE.INVALID_METHOD;
        }
    }
    
    public static class ErrorNoPermission extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.NO_PERMISSION;
        }
        
        @Override
        public TYPE getType() {
            return TYPE.NO_PERMISSION;
        }
    }

    public static class ErrorNotAuthorized extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.NOT_AUTHORIZED;
        }

        @Override
        public TYPE getType() {
            return TYPE.NOT_AUTHORIZED;
        }
    }

    public static class ErrorTooManyRequests extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.TOO_MANY_REQUESTS;
        }

        @Override
        public TYPE getType() {
            return TYPE.TOO_MANY_REQUESTS;
        }
    }

    public static class ErrorUnknown extends ErrorResponse {
        /**
         * The only subclass that takes a message directly, for errors that have no mapped server
         * code. Its code stays 0.
         */
        public ErrorUnknown(final String message) {
            this.message = message;
        }

        @Override
        public int getStringId() {
            return R.string.UNKNOWN_ERROR;
        }

        @Override
        public TYPE getType() {
            return TYPE.UNKNOWN_ERROR;
        }
    }

    /**
     * Has no entry in CLASS_MAP, so it is created directly rather than looked up by code.
     */
    public static class NetworkError extends ErrorResponse {
        @Override
        public int getStringId() {
            return R.string.NO_DATA_CONNECTION;
        }

        @Override
        public TYPE getType() {
            return TYPE.NETWORK_ERROR;
        }
    }

    /**
     * The shown code never uses these constants' order or ordinals, and they do not follow the
     * numeric server codes.
     */
    public static enum TYPE {
        NETWORK_ERROR,
        INVALID_METHOD,
        INVALID_INPUT,
        NOT_AUTHORIZED,
        INVALID_CREDENTIALS,
        ALREADY_EXISTS,
        ALREADY_EXISTS_DATA,
        UNKNOWN_ERROR,
        DOES_NOT_EXIST,
        NO_PERMISSION,
        DOES_NOT_EXIST_DATA,
        TOO_MANY_REQUESTS
    }

    public int getCode(){
        return code;
    }
    
    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Returns a string resource id that the caller resolves into the text shown to the user.
     */
    public abstract int getStringId();

    public abstract TYPE getType();
}
