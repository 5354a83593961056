/*
 * Holds the type and amount of one earned reward for listeners.
 */
package telvovex.mediation;

public class RewardedItem {
	String _type;
	int _amount;
	
	public RewardedItem(String type, int amount) {
		_type = type;
		_amount = amount;
	}
	
	public String getType() {
		return _type;
	}
	
	public int getAmount() {
		return _amount;
	}
}
