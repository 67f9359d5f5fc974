// Stand-in for the sign-in and billing SDK (not available here): the result of a registration,
// used only as the type of RegisterCallBack.onRegisterSuccess's parameter.
package com.cyjh.pay.model.response;

public class RegisterResult {
}
