// Stand-in for Vault's EconomyResponse: the outcome of one withdrawal or deposit.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    private final String errorMessage;

    /** A null error message means the transaction went through. */
    public EconomyResponse(String errorMessage) { this.errorMessage = errorMessage; }

    /**
     * Success here means a null message, while Vault checks the response type.
     */
    public boolean transactionSuccess() { return errorMessage == null; }
}
