package com.brarazo.toutu.activity;

/**
 * 未登录时打开的登录注册界面（请求码30或330），从登录页开始，页面和参数都由LoginActivity管理。
 */
public class LoginAndRegisterActivity extends LoginActivity {
}
