/*
 * Stand-in for the native library "iconv" that com.jalnolor.papersdk.util.QRCodeUtil loads before
 * reading codes; on a phone it ships beside the zbar decoder, which converts symbol text with it.
 * The decoder here (com.jalnolor.zbar) is Java and calls nothing in it, and glibc already holds
 * iconv_open, iconv and iconv_close, so the library only has to be there to load.
 */
