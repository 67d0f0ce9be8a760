package egg.android.wiseries.wipos;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Nombre de la primera cuenta Google del telefono, "" si no hay ninguna.
 */
public class GetAccountName {

	public static String getGmailName(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		if (accounts.length == 0) {
			return "";
		}
		return accounts[0].name;
	}
}
