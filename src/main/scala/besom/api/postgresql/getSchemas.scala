/*
 * Calls the provider's getSchemas function through the context and returns its result as an
 * Output.
 */
package besom.api.postgresql

def getSchemas(using ctx: besom.types.Context)(
  args: GetSchemasArgs,
  opts: besom.InvokeOptions = besom.InvokeOptions()
): besom.types.Output[GetSchemasResult] =
  ctx.invoke("postgresql:index/getSchemas:getSchemas", args, opts)
