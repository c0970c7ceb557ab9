/*
 * Retrofit interface for the app's server calls. Every method takes its target address through
 * @Url, so the address is supplied per call rather than fixed here, and each returns a Call that
 * the caller must execute or enqueue. Login and ticket validation send nearly the same named
 * fields, login as a form body and validation as a query string. The other endpoints take the
 * address alone or a few query parameters.
 */
package es.welnoria.esqueleto.comunicaciones;

import es.welnoria.base.ln.entidades.MastersResponse;
import es.welnoria.base.ln.entidades.mapas.POIsResponse;
import es.welnoria.esqueleto.ln.entidades.DesconexionResponse;
import es.welnoria.esqueleto.ln.entidades.LatidoResponse;
import es.welnoria.esqueleto.ln.entidades.LoginResponse;
import es.welnoria.esqueleto.ln.entidades.LoginSelloResponse;
import es.welnoria.esqueleto.ln.entidades.LogoutResponse;
import es.welnoria.esqueleto.ln.entidades.NoperCadenaSBE_d_ENTRADAEALIAResponse;
import es.welnoria.esqueleto.ln.entidades.UnreadDocumentsResponse;
import es.welnoria.esqueleto.ln.entidades.ValidarTicketResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ComService {

    //ENDPOINT LOGIN
    @Headers("http.keepAlive: false")
    @FormUrlEncoded
    @POST
    Call<LoginResponse> login(@Header("User-Agent") String userAgent,
                                  @Url String url,
                                  @Field("PAN") String pan,
                                  @Field("SELLO") String sello,
                                  @Field("OPERACION") String operacion,
                                  @Field("CAMINO") String camino,
                                  @Field("PIN") String pin,
                                  @Field("CAJA") String caja,
                                  @Field("BROKER") String broker,
                                  @Field("IDIOMA") String idioma,
                                  @Field("PINV3") String pinv3,
                                  @Field("QUIEROGRABARHUELLA") String quieroGrabarHuella,
                                  @Field("EXTRA_NAVEGADOR") String extraNavegador,
                                  @Field("UDID") String udid,
                                  @Field("TOKENDISP") String tokenDisp,
                                  @Field("DEVICE") String device,
                                  @Field("TOUCHID") String touchId,
                                  @Field("REGHUELLA") String regHuella,
                                  @Field("FECHA") String fecha,
                                  @Field("APPVERSION") String appVersion,
                                  @Field("USUARIOABANCA") String usuarioAbanca,
                                  @Field("TICKET") String ticket,
                                  @Field("HUELLAVINCULADA") String huellaVinculada);

    //ENDPOINT VALIDAR TICKET
    @Headers("http.keepAlive: false")
    @GET
    Call<ValidarTicketResponse> validarTicket(@Header("User-Agent") String userAgent,
                                              @Url String url,
                                              @Query("PAN") String pan,
                                              @Query("SELLO") String sello,
                                              @Query("OPERACION") String operacion,
                                              @Query("CAMINO") String camino,
                                              @Query("PIN") String pin,
                                              @Query("CAJA") String caja,
                                              @Query("BROKER") String broker,
                                              @Query("IDIOMA") String idioma,
                                              @Query("PINV3") String pinv3,
                                              @Query("QUIEROGRABARHUELLA") String quieroGrabarHuella,
                                              @Query("EXTRA_NAVEGADOR") String extraNavegador,
                                              @Query("UDID") String udid,
                                              @Query("TOKENDISP") String tokenDisp,
                                              @Query("DEVICE") String device,
                                              @Query("TOUCHID") String touchId,
                                              @Query("REGHUELLA") String regHuella,
                                              @Query("FECHA") String fecha,
                                              @Query("APPVERSION") String appVersion,
                                              @Query("USUARIOABANCA") String usuarioAbanca,
                                              @Query("TICKET") String ticket);

    //ENDPOINT LOGIN SELLO
    @Headers("http.keepAlive: false")
    @GET
    Call<LoginSelloResponse> loginSello(@Header("User-Agent") String userAgent,
                                        @Url String url);

    /**
     * Like loginSello and desconexion, this sends only the User-Agent and the fixed http.keepAlive
     * header. Everything else the server needs must already be encoded in the url argument. The
     * response body is turned into NoperCadenaSBE_d_ENTRADAEALIAResponse by whichever converter
     * the Retrofit instance is built with.
     */
    @Headers("http.keepAlive: false")
    @GET
    Call<NoperCadenaSBE_d_ENTRADAEALIAResponse> noperCadenaSBE_d_ENTRADAEALIA(@Header("User-Agent") String userAgent,
                                                                                   @Url String url);

    //ENDPOINT LOGOUT/DESCONEXION
    @Headers("http.keepAlive: false")
    @GET
    Call<DesconexionResponse> desconexion(@Header("User-Agent") String userAgent,
                                          @Url String url);

    //ENDPOINT LATIDO
    @GET
    Call<LatidoResponse> latido(@Header("User-Agent") String userAgent,
                                @Url String url);

    //ENDPOINT MASTERS
    @GET
    Call<MastersResponse> getMasters(@Url String url,
                                     @Query("version_so") String version_so,
                                     @Query("modelo") String modelo,
                                     @Query("marca") String marca,
                                     @Query("version_app") String version_app,
                                     @Query("dispositivo") String dispositivo,
                                     @Query("idioma") String idioma);

    /**
     * The cajero argument fills the CAJA query parameter. PAG and TAM take strings, so any numeric
     * values must be converted by the caller, and passing null for pagina or tamano leaves that
     * parameter out of the query.
     */
    @GET
    Call<POIsResponse> getPOIs(@Url String url,
                                @Query("CAJA") String cajero,
                               @Query("PAG") String pagina,
                               @Query("TAM") String tamano);

    //Documentos Cliente
    @POST
    Call<UnreadDocumentsResponse> getUnreadDocuments(@Url String url);

    //LOGOUT
    @POST
    Call<LogoutResponse> logout(@Url String cadenaConsulta);

}
