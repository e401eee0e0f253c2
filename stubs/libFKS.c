/* Stand-in for libFKS, the game's native engine and renderer, which is not rebuilt here.
 * It defines the native methods that com.galvarex.BaseActivity declares, and they do nothing. */

void Java_com_galvarex_BaseActivity_nativeResize(void *env, void *cls, int width, int height) {}

void Java_com_galvarex_BaseActivity_nativeRender(void *env, void *cls) {}
