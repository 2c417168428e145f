/*
 * Registers the two NetworkManager APIs as Koin singletons for injection.
 */
package cc.zenlabex.common.network

import org.koin.dsl.module

val networkModule = module {

  single { NetworkManager.fileServerApi2 }

  single { NetworkManager.httpProtoApi }

}
