package kr.co.sysavan.ssiap.billing;

/**
 * The outcome of a billing call: a Google Play response code (0 is success; the helper's own
 * codes are negative) and a message.
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or blank message becomes the code's description alone; any other message gets the
        // description appended in parentheses after it.
        this.message = message == null || message.trim().length() == 0
                ? IabHelper.describe(response) : message + " (response: " + IabHelper.describe(response) + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        // Any code other than OK is a failure, including the helper's negative codes.
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
