// Stand-in for FormError of Google's User Messaging Platform (user-messaging-platform, not served
// here). The stand-in never fails, so no error is ever made.
package com.google.android.ump;

public class FormError {
}
