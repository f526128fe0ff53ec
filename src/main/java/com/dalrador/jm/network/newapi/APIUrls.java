/*
 * Builds every endpoint URL as a constant under one base address. Callers append "/" and their
 * segments, so none of these end in a slash.
 */
package com.dalrador.jm.network.newapi;

public class APIUrls
{
	/**
	 * All endpoint constants start from this value, so changing it moves every request to another
	 * host.
	 */
	public final static String baseAddress = "https://news.example";
	/**
	 * The endpoints below repeat the "/api" literal instead of using this constant. Changing only
	 * this value leaves them as they are.
	 */
	public static final String apiBaseAddress = baseAddress + "/api";

	/**
	 * APIHandler appends "/categoryID/offset" to this base, so the path must take exactly those
	 * two segments.
	 */
	public static final String api_get_noticias_categoria_url = baseAddress + "/api/get_noticias_categoria";
	public static final String api_get_artigos_entrada_url = baseAddress + "/api/get_artigos_entrada";
	public static final String api_get_artigo_url = baseAddress + "/api/get_artigo";
	public static final String api_get_artigo_imagem_url = baseAddress + "/api/get_artigo_imagem";
	public static final String api_get_opinioes_url = baseAddress + "/api/get_opinioes";
	public static final String api_get_opiniao_url = baseAddress + "/api/get_opiniao";
	public static final String api_get_opiniao_imagem_url = baseAddress + "/api/get_opiniao_imagem";
	public static final String api_get_cronicas_url = baseAddress + "/api/get_cronicas";
	public static final String api_get_cronica_url = baseAddress + "/api/get_cronica";
	public static final String api_get_cronica_imagem_url = baseAddress + "/api/get_cronica_imagem";
	public static final String api_get_necrologia_url = baseAddress + "/api/get_necrologia";
	public static final String api_get_necrologia_imagem_url = baseAddress + "/api/get_necrologia_imagem";
	public static final String api_get_edicao_impressa_url = baseAddress + "/api/get_edicao_impressa";
	public static final String api_get_edicao_impressa_capa_url = baseAddress + "/api/get_edicao_impressa_capa";
	public static final String api_get_multimedias_url = baseAddress + "/api/get_multimedias";
	public static final String api_get_multimedia_url = baseAddress + "/api/get_multimedia";
	public static final String api_get_multimedia_imagem_url = baseAddress + "/api/get_multimedia_imagem";
	public static final String api_get_multimedia_slideshow_url = baseAddress + "/api/get_multimedia_slideshow";
	public static final String api_get_multimedia_video_url = baseAddress + "/api/get_multimedia_video";
	/**
	 * APIHandler sends this through the array request under its own redirect tag, then appends the
	 * video ID.
	 */
	public static final String api_redirect_multimedia_video_url = baseAddress + "/api/redirect_multimedia_video";
	public static final String api_get_destaques_url = baseAddress + "/api/get_destaques";
}
