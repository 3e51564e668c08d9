/*
 * Exception that carries one or more DBV errors from an upload. Its message puts each error on its
 * own line after a fixed heading, and logErrorsToDBV forwards those errors that are also
 * DBVLogable to the DBV log.
 */
package de.pelmetra.locale.de.dbvclient;

import de.bridge_verband.DBVClient;
import de.bridge_verband.DBVError;
import de.bridge_verband.DBVException;
import de.bridge_verband.DBVLogable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DBVUploadException extends Exception {
    private List<? extends DBVError> dbvErrors;

    public DBVUploadException(List<? extends DBVError> dbvErrors) {
        super(message(dbvErrors));
        // Copies the list. A null list already fails inside message() with NullPointerException,
        // before requireNonNull is reached.
        this.dbvErrors = new ArrayList<>(Objects.requireNonNull(dbvErrors));
    }

    public DBVUploadException(DBVException e) {
        this(Collections.singletonList(e.getError()));
    }

    public List<? extends DBVError> getDBVErrors() {
        return Collections.unmodifiableList(dbvErrors);
    }

    /**
     * The casts through Object let the instanceof check and cast compile even when DBVError and
     * DBVLogable are unrelated class types.
     */
    public void logErrorsToDBV() {
        for (DBVError dbvErr : dbvErrors)
            if ((Object)dbvErr instanceof DBVLogable)
                ((DBVLogable)(Object)dbvErr).log(DBVClient.Interface.NORMAL);
    }

    private static String message(List<? extends DBVError> dbvErrors) {
        StringBuilder sb = new StringBuilder("DBV-Upload Error");
        dbvErrors.stream()
         .map(dbvErr -> "\n" + logstring(dbvErr))
         .forEach(sb::append);
        return sb.toString();
    }

    private static String logstring(DBVError dbvErr) {
        // Each error line has the form "type: usermessage message".
        return dbvErr.type + ": " + dbvErr.usermessage + " " + dbvErr.message;
    }
}
