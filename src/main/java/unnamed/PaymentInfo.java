package unnamed;

/**
 * The subscriber's account as the "acc.inf" reply gives it (ResponseMapper.parseTransaction): the
 * account type ("POST" for post-paid), the main and data balances, the promotion balances, the
 * expiry date and the phone number.
 */
public final class PaymentInfo {
	public String accountType;
	public String mainAccount;
	public String dataAccount;
	public String promotion;
	public String promotion1;
	public String promotion2;
	public String expiry;
	public String msisdn;
}
