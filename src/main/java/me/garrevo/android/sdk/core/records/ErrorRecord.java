package me.garrevo.android.sdk.core.records;

import com.google.android.gms.internal.ads.zzdtn;

import org.json.JSONArray;

/**
 * This class is a traditional way of handling errors that have occurred in a
 * Mobile application as well as Java style exception object.
 * <ul>
 * <li>Message : value of the message field of the error object</li>
 * <li>StackTrace : Stack trace list of error object. This helps to spot the
 * method that error took place within it.</li>
 * <li>CauseMessage : There may be another error object that inner a Error
 * object. This field holds the message of inner error</li>
 * <li>CauseStackTrace : Stack trace list of inner error</li>
 * <li>StackHash : Hex string of a hash over the stack trace pattern</li>
 * </ul>
 */
public class ErrorRecord extends RecordBase {
    public String message;
    public JSONArray stackTrace;
    public String causeMessage;
    public JSONArray causeStackTrace;
    public String stackHash;

    public ErrorRecord(long timestamp, long sequence, String type, Throwable throwable) {
        super(timestamp, sequence, type, null);

        /*
        MESSAGE
         */
        if (throwable == null || throwable.getMessage() == null) {
            this.message = "";
        } else {
            this.message = throwable.getMessage();
        }

        /*
        STACK TRACE
         */
        this.stackTrace = zzdtn.a(throwable);

        /*
        CAUSE MESSAGE
         */
        Throwable causeThrowable = throwable == null ? null : throwable.getCause();
        if (causeThrowable == null || causeThrowable.getMessage() == null) {
            this.causeMessage = "";
        } else {
            this.causeMessage = causeThrowable.getMessage();
        }

        /*
        CAUSE STACK TRACE
         */
        this.causeStackTrace = zzdtn.a(causeThrowable);

        /*
        STACK HASH
         */
        StringBuilder hash = new StringBuilder();
        // Walks the cause chain, folding file, class, method and line of every frame into one
        // string.
        Throwable current = throwable;
        while (current != null) {
            try {
                StackTraceElement[] frames = current.getStackTrace();
                if (frames != null) {
                    for (StackTraceElement stackTraceElement : frames) {
                        if (stackTraceElement != null) {
                            hash.append(stackTraceElement.getFileName());
                            hash.append(stackTraceElement.getClassName());
                            hash.append(stackTraceElement.getMethodName());
                            hash.append(stackTraceElement.getLineNumber());
                        }
                    }
                    // Advances only when a stack array exists; a null array would leave current
                    // unchanged and loop forever.
                    current = current.getCause();
                }
            } catch (Exception ignored) {
                // Any exception stops the walk and hashes what was collected so far.
                break;
            }
        }
        // Hash is String.hashCode as hex, e.g. -1 becomes "ffffffff"; an empty chain gives "0".
        this.stackHash = Integer.toHexString(hash.toString().hashCode());
    }

    @Override
    public JSONArray toJsonArray() {

        // Layout differs from other records: nonce is fourth and type last.
        JSONArray array = new JSONArray();

        try {
            array.put(id);
            array.put(timestamp);
            array.put(sequence);
            array.put(nonce);
            array.put(message);
            array.put(stackTrace);
            array.put(causeMessage);
            array.put(causeStackTrace);
            array.put(stackHash);
            array.put(type);

        } catch (Exception ignored) {
        }

        return array;
    }
}
