/*
 * Translates integer codes raised by the MCS library into two forms: getMcsErrorMsg gives a fixed
 * English message for display, and getAmErrorCode folds a code into one of the four ERROR_
 * categories declared here. The two lookups are independent and stateless, and depend only on the
 * code, so a code can have a message but an unrelated category, or a category but no message.
 * AvsScan.notifyError passes getMcsErrorMsg's result straight to the scan callback.
 */
package com.zenrivio.avscanner;

/**
 * Helps translate MCS error code to system error code.
 */
public class AvsMcsErrorCode {
    /**
     * Error: Unknown.
     */
    public static final int ERROR_UNKNOWN = 0;
    /**
     * Error: Time out.
     */
    public static final int ERROR_TIMEOUT = 1;
    /**
     * Error: Connection failure.
     */
    public static final int ERROR_CONNECTION_FAILURE = 2;
    /**
     * Error: Network IO.
     */
    public static final int ERROR_NETWORK_IO = 3;

    /**
     * Gets error message by MCS error code.
     * @param errorMcs the error code.
     * @return the error message.
     */
    public static String getMcsErrorMsg(final int errorMcs) {
        // Stays null for any code without a case below, so callers receive null rather than a
        // generic text; AvsScan.notifyError hands that null to callback.error unchanged.
        String errorText = null;

        // Every case breaks, so case order carries no meaning and adding a code only needs a new
        // case; a duplicate case label would not compile, so each code has at most one message.
        switch (errorMcs) {
            case 1:
                errorText = "Short of memory.";
                break;
            case 6:
                errorText = "Invalid parameter is specified.";
                break;
            case 10:
                errorText = "Parameter buffer caused over-flow.";
                break;
            case 12:
                errorText = "The network is unavailable";
                break;
            case 9:
                errorText = "Lack of parameter.";
                break;
            case 13:
                errorText = "Parameters are conflicted.";
                break;
            case 1402:
                errorText = "Failed to create a pipe";
                break;
            case 1001:
                errorText = "file open error";
                break;
            case 1005:
                errorText = "file write error";
                break;
            // Codes from 30004 up to 31002 cover update packages and configuration; 30102, which
            // getAmErrorCode treats as network I/O, has no message here.
            case 30004:
                errorText = "Production Version is not set.";
                break;
            case 30100:
                errorText = "Invalid update package.";
                break;
            case 30104:
                errorText = "Update package endian mismatched";
                break;
            case 30109:
                errorText = "The ML signature version is too old to install package.";
                break;
            case 30107:
                errorText = "The engine version is too old to install package.";
                break;
            case 30108:
                errorText = "The UV signature version is too old to install package.";
                break;
            case 31000:
                errorText = "Invalid configuration format.";
                break;
            case 31001:
                errorText = "Section not found in configuration.";
                break;
            case 31002:
                errorText = "No variable found in configuration.";
                break;
            case 20802:
                errorText = "Invalid parameter for cache";
                break;
            case 20601:
                errorText = "Failed to get file version because it is not available.";
                break;
            case 20600:
                errorText = "Failed to add file version.";
                break;
            case 52200:
                errorText = "Error in parsing Mobile Cloud response";
                break;

            // The 10xxx socket and HTTP codes; 10004 here and 12001 below both give "bad URL", so
            // the text alone cannot tell those two codes apart.
            case 10009:
                errorText = "create socket fail";
                break;
            case 10002:
                errorText = "connect fail";
                break;
            case 10003:
                errorText = "disconnected the connection, unable to receive the data";
                break;
            case 10012:
                errorText = "error occurred while waiting for a select event in HTTP";
                break;
            case 10005:
                errorText = "wrong HTTP response received";
                break;
            case 10004:
                errorText = "bad URL";
                break;
            case 10006:
                errorText = "Failed to resolve the host name";
                break;
            case 10007:
                errorText = "unable to socket setting";
                break;
            case 10015:
                errorText = "unable to send HTTP data";
                break;
            case 10013:
                errorText = "unable to receive HTTP data";
                break;
            case 10021:
                errorText = "wrong update chunk data received";
                break;
            // Each 114xx and 115xx code is 11000 plus an HTTP status, so 11404 yields "http 404";
            // none of them fall in getAmErrorCode's 10000 to 11198 range, so they get
            // ERROR_UNKNOWN there.
            case 11400:
                errorText = "http 400";
                break;
            case 11401:
                errorText = "http 401";
                break;
            case 11402:
                errorText = "http 402";
                break;
            case 11403:
                errorText = "http 403";
                break;
            case 11404:
                errorText = "http 404";
                break;
            case 11405:
                errorText = "http 405";
                break;
            case 11406:
                errorText = "http 406";
                break;
            case 11407:
                errorText = "http 407";
                break;
            case 11408:
                errorText = "http 408";
                break;
            case 11409:
                errorText = "http 409";
                break;
            case 11410:
                errorText = "http 410";
                break;
            case 11411:
                errorText = "http 411";
                break;
            case 11412:
                errorText = "http 412";
                break;
            case 11413:
                errorText = "http 413";
                break;
            case 11414:
                errorText = "http 414";
                break;
            case 11415:
                errorText = "http 415";
                break;
            case 11416:
                errorText = "http 416";
                break;
            case 11417:
                errorText = "http 417";
                break;
            case 11480:
                errorText = "http 480";
                break;
            case 11481:
                errorText = "http 481";
                break;
            case 11482:
                errorText = "http 482";
                break;
            case 11500:
                errorText = "http 500";
                break;
            case 11501:
                errorText = "http 501";
                break;
            case 11502:
                errorText = "http 502";
                break;
            case 11503:
                errorText = "http 503";
                break;
            case 11504:
                errorText = "http 504";
                break;
            case 11505:
                errorText = "http 505";
                break;
            case 10020:
                errorText = "bad HTTP status received";
                break;
            // The 12xxx codes come from the external HTTP module; 12003 and 12006 have no text
            // here even though getAmErrorCode counts them as connection failures.
            case 12001:
                errorText = "bad URL";
                break;
            case 12004:
                errorText = "authentication error in external HTTP module";
                break;
            case 12002:
                errorText = "host name resolving error in external HTTP module";
                break;
            case 12005:
                errorText = "connection error in external HTTP module";
                break;
            case 10024:
                errorText = "timeout occurred while waiting create HTTP connection";
                break;
            // Unlisted codes, including 0 and negative values, land here and leave errorText null.
            default:
                break;
        }
        return errorText;
    }

    /**
     * Gets Avs error code by MCS error code.
     * @param errorMcs the error code.
     * @return the ERROR_XXX.
     */
    public static int getAmErrorCode(int errorMcs) {
        // Assigned on every branch of the switch, so the compiler's definite-assignment check
        // guarantees a value without an initial default.
        int error;

        // Explicit cases are tried before the numeric range in default, so a listed code keeps its
        // category even inside that range: 10024 is a timeout, not a connection failure.
        switch (errorMcs) {
            // Network I/O group; in getMcsErrorMsg, 12 reads "The network is unavailable" and
            // 10021 reads "wrong update chunk data received".
            case 12:
                // fall-through
            case 10014:
                // fall-through
            case 10016:
                // fall-through
            case 10021:
                // fall-through
            case 30102:
                // fall-through
            case 12007:
                error = AvsMcsErrorCode.ERROR_NETWORK_IO;
                break;

            // Timeout group; 10010 and 10024 sit inside the connection-failure range below but are
            // caught here first.
            case 1408:
                // fall-through
            case 10010:
                // fall-through
            case 10024:
                // fall-through
            case 12008:
                error = AvsMcsErrorCode.ERROR_TIMEOUT;
                break;

            // 12000 through 12006 are connection failures, while the neighbours 12007 and 12008
            // are sorted above into network I/O and timeout, so moving a code across this block
            // changes its category.
            case 12000:
                // fall-through
            case 12001:
                // fall-through
            case 12002:
                // fall-through
            case 12003:
                // fall-through
            case 12004:
                // fall-through
            case 12005:
                // fall-through
            case 12006:
                error = AvsMcsErrorCode.ERROR_CONNECTION_FAILURE;
                break;

            default:
                // The bounds cover 10000 to 11198 inclusive; e.g. 10002 ("connect fail") gives
                // ERROR_CONNECTION_FAILURE, while 11404 lies past the upper bound and 12009 lies
                // outside the range, so both reach ERROR_UNKNOWN.
                if (errorMcs >= 10000
                        && errorMcs < 11199) {
                    // any other error in this range counts as a connection failure
                    error = AvsMcsErrorCode.ERROR_CONNECTION_FAILURE;
                } else {

                    // Everything not matched above, including 0, 1 and the 2xxxx and 3xxxx codes
                    // other than 30102.
                    error = AvsMcsErrorCode.ERROR_UNKNOWN;
                }

                break;
        }

        return error;
    }
}
