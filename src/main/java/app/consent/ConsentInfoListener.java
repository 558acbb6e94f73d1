/*
 * Single-method callback that runs once consent handling has finished.
 */
package app.consent;

/**
 * Told once the consent state is settled (after the consent form, when one was shown).
 */
public interface ConsentInfoListener {
    void applyConsent();
}
