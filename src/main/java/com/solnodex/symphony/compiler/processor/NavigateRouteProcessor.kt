package com.solnodex.symphony.compiler.processor

import com.solnodex.symphony.compiler.NavigateRoute
import com.solnodex.symphony.compiler.config.RouteConfig
import com.google.auto.service.AutoService
import com.squareup.javapoet.ClassName
import com.squareup.javapoet.JavaFile
import com.squareup.javapoet.MethodSpec
import com.squareup.javapoet.TypeSpec
import javax.annotation.processing.AbstractProcessor
import javax.annotation.processing.ProcessingEnvironment
import javax.annotation.processing.Processor
import javax.annotation.processing.RoundEnvironment
import javax.annotation.processing.SupportedAnnotationTypes
import javax.annotation.processing.SupportedSourceVersion
import javax.lang.model.SourceVersion
import javax.lang.model.element.Element
import javax.lang.model.element.Modifier
import javax.lang.model.element.TypeElement
import javax.tools.Diagnostic

@SupportedAnnotationTypes("com.solnodex.symphony.compiler.NavigateRoute")
@SupportedSourceVersion(SourceVersion.RELEASE_11)
@AutoService(Processor::class)
class NavigateRouteProcessor : AbstractProcessor() {
    private lateinit var routeTableConfig: RouteConfig.RouteTableConfig
    private lateinit var routerManagerConfig: RouteConfig.RouterManagerConfig

    override fun init(processingEnv: ProcessingEnvironment) {
        super.init(processingEnv)

        // 从编译器参数获取包名，如果没有指定则使用默认值
        val options = processingEnv.options

        val routeTablePackage = options["routeTablePackage"] ?: "com.solnodex.symphony.compiler"
        val routeTableClass = options["routeTableClass"] ?: "RouteTable"
        val routerManagerPackage = options["routerManagerPackage"] ?: "com.solnodex.symphony.navigate"
        val routerManagerClass = options["routerManagerClass"] ?: "NavigateRouterManager"

        routeTableConfig = RouteConfig.RouteTableConfig(routeTablePackage, routeTableClass)
        routerManagerConfig = RouteConfig.RouterManagerConfig(routerManagerPackage, routerManagerClass)
    }

    override fun process(annotations: MutableSet<out TypeElement>, roundEnv: RoundEnvironment): Boolean {
        if (annotations.isEmpty()) return false

        try {
            // 收集所有标注了@NavigateRoute的类
            val elements = roundEnv.getElementsAnnotatedWith(NavigateRoute::class.java)
            log("发现 ${elements.size} 个路由注解")

            generateRouteTable(elements)

            return true
        } catch (e: Exception) {
            error("处理注解时发生错误: ${e.message}")
            e.printStackTrace()

            return false
        }
    }

    /**
     * 生成路由表
     */
    private fun generateRouteTable(elements: Set<Element>) {
        val routerManagerClass = ClassName.get(routerManagerConfig.packageName, routerManagerConfig.className)

        // 生成路由表类
        val routeTableBuilder = TypeSpec.classBuilder(routeTableConfig.className)
            .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
            .addJavadoc("自动生成的路由表类\n请勿手动修改此文件\n@generated\n")

        // 生成 init 方法
        val initMethod = generateInitMethod(elements, routerManagerClass)

        routeTableBuilder.addMethod(initMethod)

        // 写入文件
        JavaFile.builder(routeTableConfig.packageName, routeTableBuilder.build())
            .build()
            .writeTo(processingEnv.filer)

        log("生成路由表类成功: ${routeTableConfig.packageName}.${routeTableConfig.className}")
    }

    /**
     * 生成注册路由方法
     */
    private fun generateInitMethod(
        elements: Set<Element>,
        routerManagerClass: ClassName
    ): MethodSpec {
        val methodBuilder = MethodSpec.methodBuilder("init")
            .addModifiers(Modifier.PUBLIC, Modifier.STATIC)

        for (element in elements) {
            if (element !is TypeElement) continue

            try {
                // 获取注解属性
                val routeAnnotation = element.getAnnotation(NavigateRoute::class.java)
                // 获取完整类名
                val className = element.qualifiedName.toString().substringBeforeLast('.')
                val classLiteral = ClassName.get(className, element.simpleName.toString())

                // 为每个路径注册路由
                routeAnnotation.paths.forEach { path ->
                    methodBuilder.addStatement(
                        "\$T.register(\$S, \$L.class)",
                        routerManagerClass,
                        path,
                        classLiteral
                    )
                    log("添加路由: $path -> $classLiteral")
                }

                // 如果需要登录，额外注册登录要求
                if (routeAnnotation.requireLogin) {
                    methodBuilder.addStatement(
                        "\$T.registerLoginRequired(\$L.class)",
                        routerManagerClass,
                        classLiteral
                    )
                }
            } catch (e: Exception) {
                throw IllegalArgumentException("routerManager 相关参数未找到, 检查app-build.gradle.kts-kapt中routerManagerPackage和routerManagerClass对应值是否准确!!!", e)
            }
        }

        return methodBuilder.build()
    }

    /**
     * 输出错误信息
     */
    private fun error(message: String, element: Element? = null) {
        processingEnv.messager.printMessage(
            Diagnostic.Kind.ERROR,
            "NavigateRouteProcessor: $message",
            element
        )
    }

    /**
     * 输出日志
     */
    private fun log(message: String) {
        processingEnv.messager.printMessage(Diagnostic.Kind.NOTE, "NavigateRouteProcessor: $message")
    }
}
