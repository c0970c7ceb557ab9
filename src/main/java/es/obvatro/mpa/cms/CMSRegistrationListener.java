package es.obvatro.mpa.cms;

/**
 * Reports whether CMS registration succeeded, with an error string on failure.
 */
public interface CMSRegistrationListener {
    void onCMSRegistered();

    void onCMSRegisterError(String error);
}
