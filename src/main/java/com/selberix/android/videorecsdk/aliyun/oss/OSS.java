package com.selberix.android.videorecsdk.aliyun.oss;

import com.selberix.android.videorecsdk.aliyun.oss.callback.OSSCompletedCallback;
import com.selberix.android.videorecsdk.aliyun.oss.common.auth.OSSCredentialProvider;
import com.selberix.android.videorecsdk.aliyun.oss.internal.OSSAsyncTask;
import com.selberix.android.videorecsdk.aliyun.oss.model.AbortMultipartUploadRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.AbortMultipartUploadResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.AppendObjectRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.AppendObjectResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.CompleteMultipartUploadResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.CopyObjectRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.CopyObjectResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.CreateBucketRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.CreateBucketResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.DeleteBucketRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.DeleteBucketResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.DeleteObjectRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.DeleteObjectResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.GeneratePresignedUrlRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.GetBucketACLRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.GetBucketACLResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.GetObjectRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.GetObjectResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.HeadObjectRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.HeadObjectResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.InitiateMultipartUploadResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.ListObjectsRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.ListObjectsResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.ListPartsRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.ListPartsResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.MultipartUploadRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.PutObjectRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.PutObjectResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.ResumableUploadRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.ResumableUploadResult;
import com.selberix.android.videorecsdk.aliyun.oss.model.UploadPartRequest;
import com.selberix.android.videorecsdk.aliyun.oss.model.UploadPartResult;

import java.io.IOException;

/**
 * Client operations for the object storage service. Most operations come in pairs. The blocking
 * form returns the result or throws ClientException for bad arguments or ServiceException for a
 * service error. The async form returns an OSSAsyncTask and reports to an OSSCompletedCallback
 * typed by the same request and result classes. doesObjectExist reports absence as false rather
 * than through an exception. presignPublicObjectURL declares no checked exception. The two
 * presignConstrainedObjectURL forms declare only ClientException. multipartUpload wraps
 * initiation, part uploads and completion behind one MultipartUploadRequest. The individual
 * initMultipartUpload, uploadPart, completeMultipartUpload, abortMultipartUpload and listParts
 * calls remain available for driving those steps separately. updateCredentialProvider replaces the
 * credential source used by later calls.
 */
public interface OSS {

    /**
     * 更新{@link OSSCredentialProvider}
     * @param provider {@link OSSCredentialProvider}
     */
    void updateCredentialProvider(OSSCredentialProvider provider);

    /**
     * 创建 bucket
     * @param request CreateBucketRequest
     * @return CreateBucketResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    CreateBucketResult createBucket(CreateBucketRequest request) throws ClientException, ServiceException;

    /**
     * 创建 bucket异步接口
     * @param request CreateBucketRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<CreateBucketResult>
     */
    OSSAsyncTask<CreateBucketResult> asyncCreateBucket(CreateBucketRequest request,
                                                       OSSCompletedCallback<CreateBucketRequest, CreateBucketResult> completedCallback);

    /**
     * 删除空间接口
     * @param request DeleteBucketRequest
     * @return DeleteBucketResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    DeleteBucketResult deleteBucket(DeleteBucketRequest request) throws ClientException, ServiceException;

    /**
     * 删除空间异步接口
     * @param request DeleteBucketRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<DeleteBucketResult>
     */
    OSSAsyncTask<DeleteBucketResult> asyncDeleteBucket(DeleteBucketRequest request,
                                                       OSSCompletedCallback<DeleteBucketRequest, DeleteBucketResult> completedCallback);

    /**
     * 判断 object 是否存在
     * @param bucketName 空间的名字
     * @param objectKey 要判断的 object 的 Key
     * @return 返回 true 表示存在，false 标识不存在
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    boolean doesObjectExist(String bucketName, String objectKey) throws ClientException, ServiceException;

    /**
     * 列举 bucket 中的 object
     * @param request ListObjectsRequest
     * @return ListObjectsResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    ListObjectsResult listObjects(ListObjectsRequest request) throws ClientException, ServiceException;

    /**
     * 列举 bucket 中的 object 异步接口
     * @param request ListObjectsRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<ListObjectsResult>
     */
    OSSAsyncTask<ListObjectsResult> asyncListObjects(ListObjectsRequest request,
                                                     OSSCompletedCallback<ListObjectsRequest, ListObjectsResult> completedCallback);

    /**
     * 简单上传
     * @param request PutObjectRequest
     * @return PutObjectResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException;

    /**
     * 简单上传异步接口
     * @param request PutObjectRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<PutObjectResult>
     */
    OSSAsyncTask<PutObjectResult> asyncPutObject(PutObjectRequest request,
                                                 OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback);

    /**
     * 追加上传
     * @param request AppendObjectRequest
     * @return AppendObjectResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    AppendObjectResult appendObject(AppendObjectRequest request) throws ClientException, ServiceException;

    /**
     * 追加上传异步接口
     * @param request AppendObjectRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<AppendObjectResult>
     */
    OSSAsyncTask<AppendObjectResult> asyncAppendObject(AppendObjectRequest request,
                                                       OSSCompletedCallback<AppendObjectRequest, AppendObjectResult> completedCallback);

    /**
     * 简单拷贝接口
     * @param request CopyObjectRequest
     * @return CopyObjectResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    CopyObjectResult copyObject(CopyObjectRequest request) throws ClientException, ServiceException;

    /**
     * 简单拷贝异步接口
     * @param request CopyObjectRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<CopyObjectResult>
     */
    OSSAsyncTask<CopyObjectResult> asyncCopyObject(CopyObjectRequest request,
                                                   OSSCompletedCallback<CopyObjectRequest, CopyObjectResult> completedCallback);

    /**
     * 简单下载
     * @param request GetObjectRequest
     * @return GetObjectResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    GetObjectResult getObject(GetObjectRequest request) throws ClientException, ServiceException;

    /**
     * 简单下载异步接口
     * @param request GetObjectRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<GetObjectResult>
     */
    OSSAsyncTask<GetObjectResult> asyncGetObject(GetObjectRequest request,
                                                 OSSCompletedCallback<GetObjectRequest, GetObjectResult> completedCallback);

    /**
     * 简单删除object
     * @param request DeleteObjectRequest
     * @return DeleteObjectResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    DeleteObjectResult deleteObject(DeleteObjectRequest request) throws ClientException, ServiceException;

    /**
     * 简单删除object异步接口
     * @param request DeleteObjectRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<DeleteObjectResult>
     */
    OSSAsyncTask<DeleteObjectResult> asyncDeleteObject(DeleteObjectRequest request,
                                                       OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> completedCallback);

    /**
     * 公开资源的预授权url
     * @param bucketName bucket的名字
     * @param objectKey object的Key
     * @return 预授权url
     */
    String presignPublicObjectURL(String bucketName, String objectKey);

    /**
     * 私有资源的预授权url
     * @param bucketName bucket的名字
     * @param objectKey object的Key
     * @param expiredSeconds 过期时间，单位为秒
     * @return 预授权url
     */
    String presignConstrainedObjectURL(String bucketName, String objectKey, long expiredSeconds) throws ClientException;

    /**
     * 私有资源的预授权url(可以设定更多参数)
     * @param request GeneratePresignedUrlRequest
     * @return 预授权url
     */
    String presignConstrainedObjectURL(GeneratePresignedUrlRequest request) throws ClientException;

    /**
     * 获取bucket的ACL
     * @param request GetBucketACLRequest
     * @return GetBucketACLResult
     */
    GetBucketACLResult getBucketACL(GetBucketACLRequest request) throws ClientException, ServiceException;

    /**
     * 获取bucket的ACL异步接口
     * @param request GetBucketACLRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<GetBucketACLResult>
     */
    OSSAsyncTask<GetBucketACLResult> asyncGetBucketACL(GetBucketACLRequest request,
                                                       OSSCompletedCallback<GetBucketACLRequest, GetBucketACLResult> completedCallback);

    /**
     * 初始化分块上传
     * @param request InitiateMultipartUploadRequest
     * @return InitiateMultipartUploadResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    InitiateMultipartUploadResult initMultipartUpload(InitiateMultipartUploadRequest request) throws ClientException, ServiceException;

    /**
     * 初始化分块上传异步接口
     * @param request InitiateMultipartUploadRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<InitiateMultipartUploadResult>
     */
    OSSAsyncTask<InitiateMultipartUploadResult> asyncInitMultipartUpload(InitiateMultipartUploadRequest request,
                                                                         OSSCompletedCallback<InitiateMultipartUploadRequest, InitiateMultipartUploadResult> completedCallback);

    /**
     * 分块接口
     * @param request UploadPartRequest
     * @return UploadPartResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    UploadPartResult uploadPart(UploadPartRequest request) throws ClientException, ServiceException;

    /**
     * 分块接口异步接口
     * @param request UploadPartRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<UploadPartResult>
     */
    OSSAsyncTask<UploadPartResult> asyncUploadPart(UploadPartRequest request,
                                                   OSSCompletedCallback<UploadPartRequest, UploadPartResult> completedCallback);

    /**
     * 分块完成上传
     * @param request CompleteMultipartUploadRequest
     * @return CompleteMultipartUploadResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest request) throws ClientException, ServiceException;

    /**
     * 分块完成上传异步接口
     * @param request CompleteMultipartUploadRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<CompleteMultipartUploadResult>
     */
    OSSAsyncTask<CompleteMultipartUploadResult> asyncCompleteMultipartUpload(CompleteMultipartUploadRequest request,
                                                                             OSSCompletedCallback<CompleteMultipartUploadRequest, CompleteMultipartUploadResult> completedCallback);

    /**
     * 分块中断
     * @param request AbortMultipartUploadRequest
     * @return AbortMultipartUploadResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    AbortMultipartUploadResult abortMultipartUpload(AbortMultipartUploadRequest request) throws ClientException, ServiceException;

    /**
     * 分块中断异步接口
     * @param request AbortMultipartUploadRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<AbortMultipartUploadResult>
     */
    OSSAsyncTask<AbortMultipartUploadResult> asyncAbortMultipartUpload(AbortMultipartUploadRequest request,
                                                                       OSSCompletedCallback<AbortMultipartUploadRequest, AbortMultipartUploadResult> completedCallback);

    /**
     * 列举分块
     * @param request ListPartsRequest
     * @return ListPartsResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    ListPartsResult listParts(ListPartsRequest request) throws ClientException, ServiceException;

    /**
     * 列举分块异步接口
     * @param request ListPartsRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<ListPartsResult>
     */
    OSSAsyncTask<ListPartsResult> asyncListParts(ListPartsRequest request,
                                                 final OSSCompletedCallback<ListPartsRequest, ListPartsResult> completedCallback);

    /**
     * 断点续传
     * @param request ResumableUploadRequest
     * @return ResumableUploadResult
     * @throws ClientException 非法参数错误
     * @throws ServiceException OSSService 错误
     */
    ResumableUploadResult resumableUpload(ResumableUploadRequest request) throws ClientException, ServiceException;

    /**
     * 断点续传异步接口
     * @param request ResumableUploadRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<ResumableUploadResult>
     */
    OSSAsyncTask<ResumableUploadResult> asyncResumableUpload(ResumableUploadRequest request,
                                                             OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> completedCallback);

    /**
     * 获取object的metadata
     * @param request HeadObjectRequest
     * @return HeadObjectResult
     */
    HeadObjectResult headObject(HeadObjectRequest request) throws ClientException, ServiceException;

    /**
     * 获取object的metadata异步接口
     * @param request HeadObjectRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<HeadObjectResult>
     */
    OSSAsyncTask<HeadObjectResult> asyncHeadObject(HeadObjectRequest request,
                                                   OSSCompletedCallback<HeadObjectRequest, HeadObjectResult> completedCallback);

    /**
     * 分块上传，此接口封装了初始化，获取结果和完成上传的过程，只需要通过{@link MultipartUploadRequest}进行设置即可
     * @param request MultipartUploadRequest
     * @return CompleteMultipartUploadResult
     */
    CompleteMultipartUploadResult multipartUpload(MultipartUploadRequest request) throws ClientException, ServiceException;

    /**
     * 分块上传，此接口封装了初始化，获取结果和完成上传的过程，只需要通过{@link MultipartUploadRequest}进行设置即可
     * @param request MultipartUploadRequest
     * @param completedCallback 结果回调
     * @return OSSAsyncTask<CompleteMultipartUploadResult>
     */
    OSSAsyncTask<CompleteMultipartUploadResult> asyncMultipartUpload(MultipartUploadRequest request,
                                                                     OSSCompletedCallback<MultipartUploadRequest, CompleteMultipartUploadResult> completedCallback);

    /**
     * Takes the same ResumableUploadRequest that resumableUpload uses. It has no async
     * counterpart, and unlike the other operations it declares only IOException.
     */
    void abortResumableUpload(ResumableUploadRequest request) throws IOException;
}
