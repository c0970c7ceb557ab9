package es.welnoria.esqueleto.ln.entidades;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * UnreadDocumentsResponse class.
 */
public class UnreadDocumentsResponse {

    /**
     * This is mapped as a String. A JSON array or object under this key makes Gson fail
     * deserialization instead of yielding a value.
     */
    @Expose
    private String documentos;

    @Expose
    private String result;

    /**
     * The JSON key is texto_error, matching the other response models.
     */
    @Expose
    @SerializedName("texto_error")
    private String textoError;

    /**
     * @return The documentos
     */
    public String getDocumentos() {
        return documentos;
    }

    /**
     * @param documentos The documentos
     */
    public void setDocumentos(String documentos) {
        this.documentos = documentos;
    }

    /**
     * @return The result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result The result
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * @return The textoError
     */
    public String getTextoError() {
        return textoError;
    }

    /**
     * @param textoError The textoError
     */
    public void setTextoError(String textoError) {
        this.textoError = textoError;
    }
}
