/*
 * Callback type held in LinkParser's listener field; it receives an AdBase.
 */
package unnamed;

public interface LinkListener {

    void onLoaded(AdBase ad);
}
