/*
 * Empty type with no fields or methods; Article's galeria field holds this type.
 */
package com.dalrador.jm.specific;

public class ArticleGalleryObj {
}
