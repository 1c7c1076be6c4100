/*
 * Maps integer error codes from the engine and its update path to a small numeric category and to
 * an English message. Both lookups are static functions over fixed code lists and share no state.
 * UpdateTask passes a failing scanner code to getErrorMessage to build its onError text. The two
 * tables cover different codes, so a code can have a message but category 0 (code 1), or a
 * category but no message (12000 gives 2 and null).
 */
package com.zenrivio;

public class ErrorCodes {
    /**
     * Returns 3, 1 or 2 for listed codes and 0 for anything else, testing exact matches before the
     * range. The order matters: 10014, 10016 and 10021 lie inside the range below but return 3
     * because they are tested first, and 10010 and 10024 return 1 the same way.
     */
    public static int getErrorCategory(int err) {
        if (err == 12) {
            return 3;
        }
        if (err == 1408 || err == 10010) {
            return 1;
        }
        if (err == 10014 || err == 10016 || err == 10021) {
            return 3;
        }
        if (err == 10024) {
            return 1;
        }
        if (err == 30102) {
            return 3;
        }
        // The negated test sends 12000 through 12006 to the final return of 2. Every other code
        // continues to the checks inside, so 12007 yields 3 and 12008 yields 1.
        if (!(err == 12000 || err == 12001 || err == 12002 || err == 12003 || err == 12004 || err == 12005 || err == 12006)) {
            if (err == 12007) {
                return 3;
            }
            if (err == 12008) {
                return 1;
            }
            // The upper bound is exclusive, so 11198 is the last code in the range. For example,
            // 10002 and 10015 yield 2, while 11404 and 11500 lie above the bound and yield 0 even
            // though they have messages below.
            if (err >= 10000 && err < 11199) {
                return 2;
            }
            // Zero, negative codes and every unlisted code outside the range end here.
            return 0;
        }
        return 2;
    }

    /**
     * Returns a fixed text for known codes and null for any other, so a caller that prints the
     * text must expect null. The if chain and the nested switches act as one lookup: each switch's
     * default passes the code to the next switch, and only the innermost default returns null.
     */
    public static String getErrorMessage(int err) {
        if (err == 1) {
            return "Short of memory.";
        }
        if (err == 6) {
            return "Invalid parameter is specified.";
        }
        if (err == 9) {
            return "Lack of parameter.";
        }
        if (err == 10) {
            return "Parameter buffer caused over-flow.";
        }
        // Code 12 is the only one of the small codes 1 to 13 that has a non-zero category (3).
        if (err == 12) {
            return "The network is unavailable";
        }
        if (err == 13) {
            return "Parameters are conflicted.";
        }
        // These four HTTP codes are matched by the if chain before any switch. 10014 and 10016,
        // which share category 3 with 10021, have no text and end up null.
        if (err == 10012) {
            return "error occurred while waiting for a select event in HTTP";
        }
        if (err == 10013) {
            return "unable to receive HTTP data";
        }
        if (err == 10020) {
            return "bad HTTP status received";
        }
        if (err == 10021) {
            return "wrong update chunk data received";
        }
        // Of the 12000 group only 12001, 12002, 12004 and 12005 have texts. 12000, 12003, 12006,
        // 12007 and 12008 fall through every switch and return null.
        if (err == 12001) {
            return "bad URL";
        }
        if (err == 12002) {
            return "host name resolving error in external HTTP module";
        }
        if (err == 12004) {
            return "authentication error in external HTTP module";
        }
        if (err == 12005) {
            return "connection error in external HTTP module";
        }
        switch (err) {
            case 10009:
                return "create socket fail";
            case 10002:
                return "connect fail";
            case 10003:
                return "disconnected the connection, unable to receive the data";
            case 10004:
                // 10004 shares its text with 12001, so the message alone cannot tell the two
                // apart; keep the code if the source matters.
                return "bad URL";
            case 10005:
                return "wrong HTTP response received";
            case 10006:
                return "Failed to resolve the host name";
            case 10007:
                return "unable to socket setting";
            default:
                // The default that opens another switch is what lets an unmatched code reach the
                // next group of cases.
                switch (err) {
                    case 10015:
                        return "unable to send HTTP data";
                    default:
                        switch (err) {
                            case 1001:
                                return "file open error";
                            case 1005:
                                return "file write error";
                            default:
                                switch (err) {
                                    case 1402:
                                        return "Failed to create a pipe";
                                    // 10024 gets its text here although its category above is 1,
                                    // unlike the other HTTP codes around it, which mostly get 2.
                                    case 10024:
                                        return "timeout occurred while waiting create HTTP connection";
                                    default:
                                        switch (err) {
                                            // Codes 11400 to 11417 give "http " followed by the
                                            // code minus 11000, so 11404 gives "http 404". Codes
                                            // 11418 to 11479 have no case and return null.
                                            case 11400:
                                                return "http 400";
                                            case 11401:
                                                return "http 401";
                                            case 11402:
                                                return "http 402";
                                            case 11403:
                                                return "http 403";
                                            case 11404:
                                                return "http 404";
                                            case 11405:
                                                return "http 405";
                                            case 11406:
                                                return "http 406";
                                            case 11407:
                                                return "http 407";
                                            case 11408:
                                                return "http 408";
                                            case 11409:
                                                return "http 409";
                                            case 11410:
                                                return "http 410";
                                            case 11411:
                                                return "http 411";
                                            case 11412:
                                                return "http 412";
                                            case 11413:
                                                return "http 413";
                                            case 11414:
                                                return "http 414";
                                            case 11415:
                                                return "http 415";
                                            case 11416:
                                                return "http 416";
                                            case 11417:
                                                return "http 417";
                                            default:
                                                switch (err) {
                                                    // Only 11480 to 11482 are covered in this group;
                                                    // 11483 and above, up to 11499, return null.
                                                    case 11480:
                                                        return "http 480";
                                                    case 11481:
                                                        return "http 481";
                                                    case 11482:
                                                        return "http 482";
                                                    default:
                                                        switch (err) {
                                                            // 11500 to 11505 follow the same subtraction rule,
                                                            // and 11506 and above, up to 20599, get null. All of
                                                            // these codes have category 0 because they sit above
                                                            // the range limit.
                                                            case 11500:
                                                                return "http 500";
                                                            case 11501:
                                                                return "http 501";
                                                            case 11502:
                                                                return "http 502";
                                                            case 11503:
                                                                return "http 503";
                                                            case 11504:
                                                                return "http 504";
                                                            case 11505:
                                                                return "http 505";
                                                            default:
                                                                switch (err) {
                                                                    // The file-version codes 20600 and 20601 are the
                                                                    // only codes in the 20600 group with texts.
                                                                    case 20600:
                                                                        return "Failed to add file version.";
                                                                    case 20601:
                                                                        return "Failed to get file version because it is not available.";
                                                                    default:
                                                                        switch (err) {
                                                                            case 20802:
                                                                                return "Invalid parameter for cache";
                                                                            case 30004:
                                                                                return "Production Version is not set.";
                                                                            default:
                                                                                switch (err) {
                                                                                    case 30100:
                                                                                        return "Invalid update package.";
                                                                                    case 30104:
                                                                                        return "Update package endian mismatched";
                                                                                    default:
                                                                                        switch (err) {
                                                                                            // The three "too old" codes differ only in which
                                                                                            // component's version is checked before a package is
                                                                                            // installed.
                                                                                            case 30107:
                                                                                                return "The engine version is too old to install package.";
                                                                                            case 30108:
                                                                                                return "The UV signature version is too old to install package.";
                                                                                            case 30109:
                                                                                                return "The ML signature version is too old to install package.";
                                                                                            default:
                                                                                                switch (err) {
                                                                                                    case 31000:
                                                                                                        return "Invalid configuration format.";
                                                                                                    case 31001:
                                                                                                        return "Section not found in configuration.";
                                                                                                    case 31002:
                                                                                                        return "No variable found in configuration.";
                                                                                                    // 52200 shares this switch with the configuration
                                                                                                    // codes but not their number group. Its category is
                                                                                                    // 0.
                                                                                                    case 52200:
                                                                                                        return "Error in parsing Mobile Cloud response";
                                                                                                    default:
                                                                                                        // Any code not matched above, including 0 and
                                                                                                        // negative values, ends here with null.
                                                                                                        return null;
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }
}
