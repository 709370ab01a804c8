/*
 * Calls the provider's getTables function through the context and returns its result as an Output.
 */
package besom.api.postgresql

def getTables(using ctx: besom.types.Context)(
  args: GetTablesArgs,
  opts: besom.InvokeOptions = besom.InvokeOptions()
): besom.types.Output[GetTablesResult] =
  ctx.invoke("postgresql:index/getTables:getTables", args, opts)
