/*
 * Pairs each status constant with a response text, and finds the constant whose text matches a
 * given string.
 */
package dataType;

public enum SMSStatusCode
        {
         OK(""),
         INSUFFICIENT_FUNDS("Error: ERROR No account found for the given authentication"),
         INVALID_TOKEN("Invalid token")
                ;


         private String text;

    SMSStatusCode(String text) {
                this.text = text;
            }

        public String getText() {
                return text;
            }

        /**
         * Compares the input with each constant's text, not its name, ignoring case. It returns
         * the first match in declaration order, and throws IllegalArgumentException with no
         * message when nothing matches, null included.
         */
        public static SMSStatusCode getByName(String text) {
                for (SMSStatusCode smsStatusCode : SMSStatusCode.values()){
                        if (smsStatusCode.text.equalsIgnoreCase(text))
                                return smsStatusCode;
                    }
                throw new IllegalArgumentException();
            }

    }
