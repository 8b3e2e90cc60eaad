package registry

/** Marks an owner that composables find through RegistryOwnerLocator. */
interface RegistryOwner
