// Stand-in for the account sign-in service behind the profile page's "登录 / 注册" (outside code, not
// rebuilt): it has no sign-in page and answers signed-out; only a test may sign an account in.
package account;

public final class SignIn {
    private static String account;

    private SignIn() {
    }

    /**
     * The signed-in account (a phone number), or null when signed out.
     */
    public static String account() {
        return account;
    }

    /**
     * Starts sign-in and answers whether an account is signed in afterwards.
     */
    public static boolean signIn() {
        return account != null;
    }

    public static void signOut() {
        account = null;
    }

    /**
     * For tests only.
     */
    public static void signInForTest(String phone) {
        account = phone;
    }
}
