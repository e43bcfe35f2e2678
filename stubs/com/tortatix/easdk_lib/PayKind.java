// Stand-in for the iwplay channel SDK (sign-in, billing; an outside service):
// the billing kinds it initialises for.
package com.tortatix.easdk_lib;

public enum PayKind {
    Google, Third_TW
}
