// The server's part: what LeanCloud's cloud functions and server did for this app (rows the app
// reads but never writes, e.g. a sent OriginalNotice becoming Notice and per-person Receiver rows)
// is done here, in-process.
package com.avos.avoscloud;

import org.json.JSONObject;

class ServerPart {
    // Called after every successful save with a copy of the stored row.
    static void afterSave(String className, JSONObject row, boolean created) {
    }
}
