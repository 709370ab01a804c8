// Stand-in for the core library's besom package (not served by any registry here): the names that
// src/main takes from it, and the provider option that the Provider job needs.
package besom

type CustomResource = internal.CustomResource
type ProviderResource = internal.ProviderResource
type ResourceCompanion[R] = internal.ResourceCompanion[R]
type URN = types.URN
type ResourceId = types.ResourceId
type ResourceType = types.ResourceType
type NonEmptyString = util.NonEmptyString

object ResourceOptsVariant:
  sealed trait Custom
  object Custom extends Custom

/** provider: the Provider resource whose connection the resource runs on. */
final case class CustomResourceOptions(provider: internal.Input.Optional[ProviderResource] = None)

/** provider: the Provider resource whose connection the function runs on. */
final case class InvokeOptions(provider: internal.Input.Optional[ProviderResource] = None)
