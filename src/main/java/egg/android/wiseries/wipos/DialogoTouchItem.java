package egg.android.wiseries.wipos;

/**
 * Elemento de DialogoTouchList: un texto con su icono (0, sin icono).
 */
public class DialogoTouchItem {
	public final String text;
	public final int icon;

	public DialogoTouchItem(String text, int icon) {
		this.text = text;
		this.icon = icon;
	}
}
