/*
 * Gathers text appended through addResult, alongside a numeric state and an error message.
 */
package org.synero.android.util.model;

public class ResultBody {
    public StringBuilder result = new StringBuilder();
    public int state;
    public String error;

    public void addResult(String text) {
        result.append(text);
    }
}
