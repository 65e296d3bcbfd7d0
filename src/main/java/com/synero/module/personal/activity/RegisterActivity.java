package com.synero.module.personal.activity;

/**
 * Registration for every city but 371300. It is the SMS-code registration of
 * CCRegisterActivity, which answers LoginActivity with RESULT_OK and isRegist=true.
 */
public class RegisterActivity extends CCRegisterActivity {
}
