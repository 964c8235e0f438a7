/*
 * Treats a phone number as valid exactly when it is non-empty and eleven characters long; its
 * characters are not checked.
 */
package com.dortavel.utils.api;

import android.text.TextUtils;

import java.util.regex.PatternSyntaxException;

/**
 * 手机号码合法性验证
 *
 */
public class PhoneValidator {

  public static boolean isValid(String mobiles) throws PatternSyntaxException {
    if(TextUtils.isEmpty(mobiles) ){
      return false;
    }
    return (mobiles.length() == 11 )? true : false;

  }


}
