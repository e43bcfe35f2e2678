// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.base.bean;

public enum SGameLanguage {
    zh_TW
}
