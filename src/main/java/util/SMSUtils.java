/*
 * Checks that every character of a string appears in a fixed set of allowed characters.
 */
package util;

public class SMSUtils {

    public static boolean isStringGSMValid(String stringToCheck) {
        String validCharactersText = "@?$???????\n??\r???_?????????^{}\\[~]|\u20ac???? !\\\"#\u00a4%&'()*+,-./0123456789:;<=>??ABCDEFGHIJKLMNOPQRSTUVWXYZ????\u00a7?abcdefghijklmnopqrstuvwxyz?????";
        boolean stringValid = true;
        // An empty string returns true, the loop stops at the first disallowed character, and a
        // null argument throws NullPointerException.
        for (int i=0 ; i<stringToCheck.length(); i++) {
            char ch = stringToCheck.charAt(i);
            if (validCharactersText.indexOf(ch) < 0) {
                stringValid = false;
                break;
            }
        }
        return stringValid;
    }

}
