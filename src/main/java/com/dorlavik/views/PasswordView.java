/*
 * Contract for a password input that clears, reads, sets and reports its value.
 */
package com.dorlavik.views;

interface PasswordView {
    public void clearPassword();

    public String getPassWord();

    public void setPassword(String password);

    public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);
}
